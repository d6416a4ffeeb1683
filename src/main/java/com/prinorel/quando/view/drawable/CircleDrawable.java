/*
 * Draws a filled circle inside a square cut from its bounds, with an optional ring. onBoundsChange
 * computes the fill oval and an inset oval for the ring, and draw renders the fill and then the
 * ring only after setStroke has been called. Because the inset uses the stroke width at the time
 * bounds are set, setStroke should come before setBounds.
 */
package com.prinorel.quando.view.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.prinorel.quando.model.StraightRect;

public class CircleDrawable extends Drawable {

    private final RectF rect;
    private final RectF strokeRect;

    private final Paint strokepaint;
    private final Paint fillpaint;

    /**
     * Stays false until setStroke runs, so the transparent default stroke paint is never drawn.
     */
    private boolean stroke = false;


    public CircleDrawable () {
        super();
        rect = new RectF();
        strokeRect = new RectF();
        fillpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillpaint.setColor(Color.WHITE);
        fillpaint.setStyle(Paint.Style.FILL);
        strokepaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokepaint.setColor(Color.TRANSPARENT);
        strokepaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawOval(rect, fillpaint);
        if (stroke) canvas.drawOval(strokeRect, strokepaint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Overwrites the alpha byte of the fill and stroke colors, so a later setColor or setStroke
     * replaces it with that color's own alpha.
     */
    @Override
    public void setAlpha(int alpha) {
        fillpaint.setAlpha(alpha);
        strokepaint.setAlpha(alpha);
        invalidateSelf();
    }

    public void setColor (int color) {
        fillpaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        fillpaint.setColorFilter(cf);
        strokepaint.setColorFilter(cf);
        invalidateSelf();
    }

    /**
     * Sets the width only on the paint; strokeRect is not recomputed until the next bounds change.
     */
    public void setStroke (int width, int color) {
        stroke = true;
        strokepaint.setStrokeWidth(width);
        strokepaint.setColor(color);
        invalidateSelf();
    }


    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The oval is drawn in the square that StraightRect.centerCropSquare returns for these
        // bounds, which is what keeps the shape a circle rather than an ellipse.
        StraightRect cropped = new StraightRect(bounds.left, bounds.top, bounds.width(), bounds.height()).centerCropSquare();

        rect.set(cropped.left(), cropped.top(), cropped.right(), cropped.bottom());
        strokeRect.set(rect);
        // A stroke is centered on its path, so insetting by half the width keeps it inside the
        // fill oval; for example, a 4-pixel stroke is inset 2 on each side.
        strokeRect.inset(strokepaint.getStrokeWidth() / 2f, strokepaint.getStrokeWidth() / 2f);
    }
}
