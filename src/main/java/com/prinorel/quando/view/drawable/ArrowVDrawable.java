/*
 * Draws a two-stroke chevron that fills its bounds and points left or right, in a translucent
 * white stroke by default. The constructor fixes the paint, and onBoundsChange fills one
 * eight-float array that draw passes straight to Canvas.drawLines. Nothing appears until bounds
 * are set, because the array starts at zero.
 */
package com.prinorel.quando.view.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.prinorel.quando.config.Density;

public class ArrowVDrawable extends Drawable {

    private final Paint paint;
    /**
     * Holds two segments as x0, y0, x1, y1 pairs: indices 0 to 3 run from the tip to the top
     * corner, and 4 to 7 run from the tip to the bottom corner.
     */
    private final float[] lines = new float[8];
    private final boolean leftPointing;

    public ArrowVDrawable(boolean leftPointing) {
        this.leftPointing = leftPointing;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(Density.cdp(2));
        paint.setColor(Color.WHITE);
        // Starts at alpha 100, which is the ceiling that setAlpha rescales into.
        paint.setAlpha(100);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawLines(lines, paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Maps the standard 0 to 255 range onto 0 to 100, so the arrow never exceeds its default
        // faintness; for example, 128 becomes 50 and 255 becomes 100.
        paint.setAlpha((int) ((alpha / 255f) * 100));
        invalidateSelf();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The top and bottom edges hold the open ends of the chevron; both segments start from the
        // same tip point.
        lines[3] = bounds.top;
        lines[7] = bounds.bottom;

        // Two segments meeting at the vertical center: the tip on the pointing side, the ends on the other side
        lines[1] = lines[5] = bounds.centerY();
        lines[4] = lines[0] = leftPointing ? bounds.left : bounds.right;
        lines[6] = lines[2] = leftPointing ? bounds.right : bounds.left;
    }
}
