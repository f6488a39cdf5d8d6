/*
 * Keeps a rating flag and an integer registration date in the private preference file rate_check,
 * through static helpers that take any Context.
 */
package com.cyrefen.common;

import android.content.Context;
import android.content.SharedPreferences;

public class UtilityRate {

	private final static String RATE_CHECK = "rate_check";
	private final static String RATED = "isRated";
	private final static String REGDATE = "regdate";
	
	
	/**
	 * Writes both values in a single commit, which runs synchronously, and ignores commit's
	 * success result.
	 */
	public static void saveCheckInfo(Context ctx, boolean isRated, int regdate){
		SharedPreferences sp = ctx.getSharedPreferences(RATE_CHECK, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(RATED, isRated);
		edit.putInt(REGDATE, regdate);
		edit.commit();
	}
	
	/**
	 * Returns false until a value has been stored.
	 */
	public static boolean isRated(Context ctx){
		SharedPreferences sp = ctx.getSharedPreferences(RATE_CHECK, Context.MODE_PRIVATE);
		return sp.getBoolean(RATED, false);
	}
	
	/**
	 * Returns 0 when no date has been stored.
	 */
	public static int getRegDate(Context ctx){
		SharedPreferences sp = ctx.getSharedPreferences(RATE_CHECK, Context.MODE_PRIVATE);
		return sp.getInt(REGDATE, 0);
	}
	
	/**
	 * Changes only the date key; the rating flag keeps its stored value.
	 */
	public static void setRegDate(Context ctx, int date){
		SharedPreferences sp = ctx.getSharedPreferences(RATE_CHECK, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(REGDATE, date);
		edit.commit();
	}
	
	public static void setRated(Context ctx, boolean flag) {
		SharedPreferences sp = ctx.getSharedPreferences(RATE_CHECK, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(RATED, flag);
		edit.commit();
	}
}
