package com.prinorel.quando.utils.image;

import android.graphics.Color;

/**
 * Helpers for packed ARGB colour ints.
 */
public class ColorFactory {

	/**
	 * Replaces the colour's alpha with the given fraction, 0 (transparent) to 1 (opaque); e.g.
	 * black at 0.5f gives 0x80000000.
	 */
	public static int setAlpha(int color, float alpha) {
		return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
	}
}
