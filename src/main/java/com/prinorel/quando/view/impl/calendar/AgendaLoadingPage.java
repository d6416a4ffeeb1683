/*
 * Base frame for calendar pages that adds a full-size loading overlay with a centred, cyan-tinted
 * large spinner, and draws a 4dp shadow strip across the top. Subclasses toggle the overlay
 * through setLoading.
 */
package com.prinorel.quando.view.impl.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.view.base.ShadowPaint;

public abstract class AgendaLoadingPage extends FrameLayout {

    private FrameLayout loadingFrame;
    private ShadowPaint shadowPaint;

    public AgendaLoadingPage(Context context) {
        super(context);

        createLoading();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The paint is created lazily on the first draw and then reused on every later frame.
        if (shadowPaint == null) shadowPaint = new ShadowPaint(Color.BLACK, 0);
        // Drawn after the children, so the shadow lies on top of whatever content touches the top
        // edge.
        canvas.drawRect(0, 0, canvas.getWidth(), Density.cdp(4), shadowPaint);
    }

    /**
     * Showing the overlay only calls setVisibility when it is not already visible. Hiding it
     * always sets GONE.
     */
    protected void setLoading(boolean loading) {
        if (!loading) {
            loadingFrame.setVisibility(GONE);
        } else if (loadingFrame.getVisibility() != VISIBLE) {
            loadingFrame.setVisibility(VISIBLE);
        }
    }

    private void createLoading() {
        loadingFrame = new FrameLayout(getContext());
        // Added in the constructor before any subclass content, so in this FrameLayout any
        // children added later are drawn above it.
        addView(loadingFrame, -1, -1);

        ProgressBar progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleLarge);
        progress.getIndeterminateDrawable().setColorFilter(AppColors.cyan, PorterDuff.Mode.SRC_IN);

        LayoutParams params = new LayoutParams(-2, -2, Gravity.CENTER);

        loadingFrame.addView(progress, params);
    }
}
