/*
 * Draws a two-tone horizontal rule, a grey1 line above a grey3 line, centred in a fixed-height
 * gap; the navigation drawer uses it between groups of entries.
 */
package com.prinorel.quando.view.layout.client;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.UIUtils;

public class NavDrawerDivider extends View {
    private static final int HALF_HEIGHT = Density.cdp(20);
    /**
     * The two 1 px lines sit at HALF_HEIGHT and HALF_HEIGHT + 1, so the extra 2 px keeps the space
     * above and below them equal.
     */
    private static final int HEIGHT = HALF_HEIGHT * 2 + 2;
    public Paint topPaint;
    public Paint bottomPaint;

    public NavDrawerDivider(Context context) {
        super(context);
        topPaint = new Paint();
        topPaint.setStrokeWidth(1);
        topPaint.setColor(AppColors.grey1);

        bottomPaint = new Paint();
        bottomPaint.setStrokeWidth(1);
        bottomPaint.setColor(AppColors.grey3);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0, HALF_HEIGHT, getWidth(), HALF_HEIGHT, topPaint);
        canvas.drawLine(0, HALF_HEIGHT + 1, getWidth(), HALF_HEIGHT + 1,
                bottomPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to HEIGHT whatever the parent asks, while width follows the parent's
        // spec.
        super.onMeasure(widthMeasureSpec,
                UIUtils.MeasureSpecExactly(HEIGHT));
    }
}
