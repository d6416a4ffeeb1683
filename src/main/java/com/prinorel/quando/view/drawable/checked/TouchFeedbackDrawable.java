/*
 * Wraps a background in touch feedback: a RippleDrawable on Lollipop and later, and a
 * DimStateDrawable that swaps in a dimmed copy on older versions. Both paths apply the ripple
 * color at 0.25 alpha, and the color overloads first wrap the color in a ColorDrawable.
 */
package com.prinorel.quando.view.drawable.checked;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import com.prinorel.quando.utils.image.ColorFactory;

@SuppressLint("NewApi")
public class TouchFeedbackDrawable {

    public static Drawable create(Drawable background) {
        return create(background, Color.BLACK);
    }

    public static Drawable create(Drawable background, int rippleColor) {
        // With a null mask the ripple is limited to the area the background draws.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                ? new DimStateDrawable(background, rippleColor)
                : new RippleDrawable(ColorStateList.valueOf(ColorFactory.setAlpha(rippleColor, 0.25f)), background, null);
    }

    public static Drawable create(int backgroundColor) {
        return create(new ColorDrawable(backgroundColor));
    }

    public static Drawable create(int backgroundColor, int rippleColor) {
        return create(new ColorDrawable(backgroundColor), rippleColor);
    }

    /**
     * x and y set where the ripple starts; older versions have no hotspot, so nothing happens
     * there.
     */
    public static void setTouchSpot(Drawable drawable, float x, float y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // hotspot is only used on api >= 21
            drawable.setHotspot(x, y);
        }
    }
}
