/*
 * Extends LineDrawable by painting a background drawable first and then the line on top of it.
 * Bounds changes go to the line geometry through super and are then copied to the background.
 */
package com.prinorel.quando.view.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.prinorel.quando.config.AppColors;

public class LineBackgroundDrawable extends LineDrawable {

    private final Drawable bg;

    public LineBackgroundDrawable () {
        // The default is a white background with a bottom line in AppColors.grey6.
        this(Color.WHITE, LineType.BottomHorizontal, AppColors.grey6);
    }

    public LineBackgroundDrawable (Drawable bg, LineType type) {
        super(type);
        this.bg = bg;
    }

    public LineBackgroundDrawable (Drawable bg, LineType type, int lineColor) {
        super(type, lineColor);
        this.bg = bg;
    }

    public LineBackgroundDrawable (int bgColor, LineType type) {
        super(type);
        bg = new ColorDrawable(bgColor);
    }

    public LineBackgroundDrawable (int bgColor, LineType type, int lineColor) {
        super(type, lineColor);
        bg = new ColorDrawable(bgColor);
    }

    @Override
    public void draw(Canvas canvas) {
        // If bounds were never assigned, the background falls back to the full canvas size so it
        // still draws.
        if (bg.getBounds().isEmpty()) bg.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        bg.draw(canvas);

        super.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Runs after super so that the line geometry and the background both follow the same
        // bounds.
        bg.setBounds(bounds);
    }
}
