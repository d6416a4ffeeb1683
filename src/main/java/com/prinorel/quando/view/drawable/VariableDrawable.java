/*
 * Draws one of four glyphs chosen by setType, defaulting to the arrow. Only the arrow is owned by
 * each instance; the other three drawables are static and so shared by every VariableDrawable,
 * meaning the last instance to set their bounds, alpha or filter decides how all of them draw.
 * onBoundsChange lays out every glyph, and draw renders only the selected one.
 */
package com.prinorel.quando.view.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.prinorel.quando.R;
import com.prinorel.quando.utils.system.CompatUtils;

public class VariableDrawable extends Drawable {

    /**
     * These static fields are created when the class loads, so the CompatUtils lookups run at that
     * point.
     */
    private static final XDrawable x = new XDrawable();
    private static final Drawable i = CompatUtils.getDrawable(R.drawable.ic_grey_i);
    private static final Drawable crown = CompatUtils.getDrawable(R.drawable.ic_manager);
    private final ArrowVDrawable arrow;
    private Type type = Type.ARROW;

    public VariableDrawable(boolean leftPointing) {
        arrow = new ArrowVDrawable(leftPointing);
    }

    @Override
    public void draw(Canvas canvas) {
        switch (type) {
            case ARROW:
                arrow.draw(canvas);
                break;
            case X:
                x.draw(canvas);
                break;
            case I:
                i.draw(canvas);
                break;
            case CROWN:
                crown.draw(canvas);
                break;
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        arrow.setAlpha(alpha);
        x.setAlpha(alpha);
        i.setAlpha(alpha);
        crown.setAlpha(alpha);
    }

    /**
     * Changes only the arrow and x; the two resource drawables keep their own colors.
     */
    public void setColor(int color) {
        arrow.setColor(color);
        x.setColor(color);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        arrow.setColorFilter(cf);
        x.setColorFilter(cf);
        i.setColorFilter(cf);
        crown.setColorFilter(cf);
    }

    public void setType(Type type) {
        this.type = type;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        Rect b = new Rect(bounds);
        // Shrinks every glyph by one pixel per side so its strokes are not clipped at the edge.
        b.inset(1, 1);
        arrow.setBounds(b);
        // Uses the middle half of the height; with b 40 pixels tall, x spans from top plus 10 to
        // bottom minus 10.
        x.setBounds(new Rect(b.left, (int) (b.top + b.height() * .25), b.right, (int) (b.bottom - b.height() * .25)));
        // Extends a third of the width past each side; with b 30 pixels wide, i runs 10 pixels
        // beyond each edge, for a total width of 50.
        i.setBounds(new Rect(b.left - b.width() / 3, b.top, b.right + b.width() / 3, b.bottom));
        crown.setBounds(new Rect(b.left, (int) (b.top + b.height() * .25), b.right, (int) (b.bottom - b.height() * .25)));
    }

    public enum Type {ARROW, X, I, CROWN}
}
