/*
 * Places a fixed-height action bar above the content and then passes the result to the parent's
 * drawer layout. setContentView gets the bar from the subclass through setupActionBar. It stacks
 * the bar and the content in a FrameLayout, with the content pushed down by the bar height. After
 * drawing its children, the frame paints a shadow strip just below the bar.
 */
package com.prinorel.quando.controller.activity.base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prinorel.quando.config.Density;
import com.prinorel.quando.view.base.ShadowPaint;

public abstract class UBaseActivityMainMenuActionBar extends UBaseActivityMainMenu {

    protected static final int DEFAULT_AB_HEIGHT = Density.cdp(56);
    protected static final int AB_SHADOW_HEIGHT = Density.cdp(5);

    private View actionBar;

    public View getActionBarView() {
        return actionBar;
    }

    @Override
    public void setContentView(View view) {
        actionBar = setupActionBar();

        FrameLayout frame = new FrameLayout(this) {
            private Paint shadowPaint;

            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                // The shadow paint is built lazily on the first draw, once the bar has been laid
                // out and its bottom edge is known.
                if (shadowPaint == null) {
                    shadowPaint = new ShadowPaint(Color.BLACK, actionBar.getBottom());
                }
                int y = actionBar.getBottom();
                // The strip starts at the bar's bottom and is AB_SHADOW_HEIGHT tall, drawn over
                // whatever content lies beneath it.
                canvas.drawRect(0, y, canvas.getWidth(), y + AB_SHADOW_HEIGHT, shadowPaint);
            }
        };
        frame.addView(actionBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DEFAULT_AB_HEIGHT, Gravity.TOP));

        FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP);
        // The top margin equal to the bar height keeps the content from starting under the bar.
        viewParams.topMargin = DEFAULT_AB_HEIGHT;
        frame.addView(view, viewParams);

        super.setContentView(frame);
    }

    /**
     * Subclasses build and return the bar view; it is called once in each setContentView call.
     */
    protected abstract View setupActionBar();
}
