/*
 * Declares a callback that asks for a given rectangle to be redrawn.
 */
package com.prinorel.quando.view.anim;

import android.graphics.Rect;

public interface Invalidatable {
	public void requestInvalidate(Rect rect);
}
