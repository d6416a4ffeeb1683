/*
 * Wraps the given drawables in a LayerDrawable, stacked in argument order with the first drawn at
 * the bottom.
 */
package com.prinorel.quando.view.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class LayerDrawableFactory {

    public static LayerDrawable create (Drawable... drawables) {
        return new LayerDrawable(drawables);
    }

}
