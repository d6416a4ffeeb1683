package com.prinorel.quando.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * ImageView with rounded corners and an optional border. The image is always clipped to the
 * rounded shape; the background only with setRoundBackground(true). A radius of half the smaller
 * side or more gives a circle.
 */
public class RoundedImageView extends ImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final RectF rect = new RectF();
    private int cornerRadius;
    private int borderWidth;
    private boolean roundBackground;

    public RoundedImageView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /** Width in pixels. */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /** Radius in pixels. */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public void setRoundBackground(boolean roundBackground) {
        this.roundBackground = roundBackground;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        int saved = canvas.save();
        if (roundBackground) canvas.clipPath(shape(0));
        super.draw(canvas);
        canvas.restoreToCount(saved);
        // The border is stroked inside the edge, so all of its width shows.
        if (borderWidth > 0) canvas.drawPath(shape(borderWidth / 2f), borderPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        canvas.clipPath(shape(0));
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }

    private Path shape(float inset) {
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float radius = Math.max(0, Math.min(cornerRadius - inset, Math.min(rect.width(), rect.height()) / 2));
        clip.reset();
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
        return clip;
    }
}
