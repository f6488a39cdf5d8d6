/*
 * Keeps one density value shared by all instances, set through any instance.
 */
package com.cyrefen.wordcard.picture;

public class FusionField {
    /**
     * Starts at zero until a setter call stores a density.
     */
    public static  float currentDensity = 0f;

    public void setCurrentDensity(float density){
        this.currentDensity = density;
    }
}
