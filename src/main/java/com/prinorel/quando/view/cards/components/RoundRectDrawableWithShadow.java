/*
 * Fill colour and, when shadowSize is positive, a shadow offset down by half its size both live in
 * one anti-aliased paint. onBoundsChange and getPadding derive the same margins from inset, so the
 * drawn card sits where the padding puts the content. draw only paints the rectangle set in
 * onBoundsChange, so nothing shows before bounds are set.
 */
package com.prinorel.quando.view.cards.components;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.prinorel.quando.config.AppColors;

/**
 * A card background: a rounded rectangle in one colour with a soft shadow around it, falling a
 * little lower. Its padding keeps the content off the shadow.
 */
public class RoundRectDrawableWithShadow extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF card = new RectF();
    private final float radius;
    private final int inset;

    /**
     * Radius and shadow size are in pixels.
     */
    public RoundRectDrawableWithShadow(Resources resources, int backgroundColor, float radius, float shadowSize) {
        this.radius = radius;
        // Rounded up so a fractional shadow still fits: a shadowSize of 2.5 gives an inset of 3.
        this.inset = (int) Math.ceil(shadowSize);
        paint.setColor(backgroundColor);
        if (shadowSize > 0) paint.setShadowLayer(shadowSize, 0, shadowSize / 2, AppColors.cardShadowStart);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(card, radius, radius, paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean getPadding(Rect padding) {
        // The bottom gets half the inset more, rounded up, for the downward shadow: an inset of 4
        // gives padding 4, 4, 4, 6.
        padding.set(inset, inset, inset, inset + (inset + 1) / 2);
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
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
        card.set(bounds);
        card.inset(inset, inset);
        // Matches getPadding: bounds of 100 by 60 with an inset of 4 give a card from (4, 4) to
        // (96, 54).
        card.bottom -= (inset + 1) / 2;
    }
}
