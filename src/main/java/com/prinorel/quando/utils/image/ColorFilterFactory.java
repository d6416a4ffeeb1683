package com.prinorel.quando.utils.image;

import android.graphics.ColorMatrix;

/**
 * Adjustments applied to a ColorMatrix in place.
 */
public class ColorFilterFactory {

	/**
	 * Changes the saturation by value, from -100 (grey scale) through 0 (unchanged) to 100 (twice
	 * as saturated), on top of what the matrix already does.
	 */
	public static void adjustSaturation(ColorMatrix cm, float value) {
		ColorMatrix saturation = new ColorMatrix();
		saturation.setSaturation(1 + value / 100f);
		cm.postConcat(saturation);
	}
}
