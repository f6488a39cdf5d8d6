/*
 * Tests UtilityRate, which keeps a rated flag and an int regdate in the SharedPreferences file
 * "rate_check". Fresh storage gives false and 0. saveCheckInfo writes both values, and each setter
 * changes one of them.
 */
package com.cyrefen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilityRateTest {

	@Test
	public void savesReadsAndChangesRateState() {
		Context ctx = RuntimeEnvironment.getApplication();
		assertFalse(UtilityRate.isRated(ctx));
		assertEquals(0, UtilityRate.getRegDate(ctx));
		UtilityRate.saveCheckInfo(ctx, true, 20261217);
		assertTrue(UtilityRate.isRated(ctx));
		assertEquals(20261217, UtilityRate.getRegDate(ctx));
		UtilityRate.setRated(ctx, false);
		UtilityRate.setRegDate(ctx, 20261218);
		assertFalse(UtilityRate.isRated(ctx));
		assertEquals(20261218, UtilityRate.getRegDate(ctx));
		// Reading the "regdate" key directly shows where the value is stored.
		assertEquals(20261218, ctx.getSharedPreferences("rate_check", 0).getInt("regdate", 0));
	}
}
