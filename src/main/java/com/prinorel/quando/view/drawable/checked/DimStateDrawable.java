/*
 * Builds a state-list background that shows a dimmed copy of a given drawable while the view is
 * checked, pressed or activated, and the plain drawable otherwise. The constructor makes the
 * dimmed copy once through createDimmed. It registers that copy for all three states before the
 * default, because a state list uses the first entry that matches.
 */
package com.prinorel.quando.view.drawable.checked;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.utils.image.ColorFactory;
import com.prinorel.quando.utils.image.ImageUtils;
import com.prinorel.quando.utils.system.CompatUtils;

public class DimStateDrawable extends StateListDrawable {

    public DimStateDrawable(Drawable bg) {
        this(bg, CompatUtils.getColor(R.color.BLACK));
    }

    public DimStateDrawable(Drawable bg, int pressedColor) {
        final Drawable checked = createDimmed(bg, pressedColor);

        addState(States.CHECKED, checked);
        addState(States.PRESSED, checked);
        addState(States.ACTIVATED, checked);
        addState(States.DEFAULT, bg);
    }

    /**
     * A bitmap background is tinted with SRC_ATOP, so only its drawn pixels darken, and its tile
     * modes are copied so a repeating pattern still repeats. Any other drawable is replaced by a
     * plain translucent color, so the original is not drawn in those states.
     */
    private Drawable createDimmed(Drawable bg, int pressedColor){
        Drawable drawable;

        if (bg instanceof BitmapDrawable) {
            Bitmap b = ImageUtils.drawableToBitmap(bg);
            b = ImageUtils.createWithColorFilter(b, new PorterDuffColorFilter(ColorFactory.setAlpha(pressedColor, 0.25f), PorterDuff.Mode.SRC_ATOP));
            drawable = new BitmapDrawable(App.instance.getResources(), b);
            ((BitmapDrawable)drawable).setTileModeY(((BitmapDrawable)bg).getTileModeY());
            ((BitmapDrawable)drawable).setTileModeX(((BitmapDrawable)bg).getTileModeX());
        } else {
            drawable = new ColorDrawable(ColorFactory.setAlpha(pressedColor, 0.25f));
        }

        return drawable;
    }
}
