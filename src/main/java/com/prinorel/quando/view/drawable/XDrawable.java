package com.prinorel.quando.view.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.prinorel.quando.config.Density;

/**
 * An X (delete, clear) drawn as the two diagonals of the largest square centred in the bounds.
 */
public class XDrawable extends Drawable {

    private final Paint paint;
    /**
     * Two segments for drawLines, four floats each: x0, y0, x1, y1.
     */
    private final float[] lines = new float[8];

    public XDrawable() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(Density.cdp(2));
        paint.setColor(Color.WHITE);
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
        paint.setAlpha(alpha);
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
        // Inset by half the stroke, so the round ends stay inside the bounds.
        float half = Math.max(0, Math.min(bounds.width(), bounds.height()) - paint.getStrokeWidth()) / 2f;
        float left = bounds.exactCenterX() - half, right = bounds.exactCenterX() + half;
        float top = bounds.exactCenterY() - half, bottom = bounds.exactCenterY() + half;
        // Top-left to bottom-right, then bottom-left to top-right.
        lines[0] = lines[4] = left;
        lines[2] = lines[6] = right;
        lines[1] = lines[7] = top;
        lines[3] = lines[5] = bottom;
    }
}
