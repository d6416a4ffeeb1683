/*
 * Places a given action bar view at the top at a fixed height and paints a 5dp shadow strip right
 * below it. The strip is drawn after the children, so it sits on top of any content under the bar.
 */
package com.prinorel.quando.view.impl.actionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.prinorel.quando.config.Density;
import com.prinorel.quando.view.base.ShadowPaint;

public class ActionBarShadow extends FrameLayout {
    private final View actionBar;
    private final int abHeight;
    private Paint shadowPaint;

    public ActionBarShadow(final Context context, View actionBar, int abHeight) {
        super(context);
        this.actionBar = actionBar;
        this.abHeight = abHeight;
        addView(actionBar, new LayoutParams(LayoutParams.MATCH_PARENT, abHeight, Gravity.TOP));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The paint is made on the first draw, after layout, so the bar's bottom is its laid-out
        // value, and it is then kept for all later draws.
        if (shadowPaint == null)
            shadowPaint = new ShadowPaint(Color.BLACK, actionBar.getBottom());
        // The strip spans the full canvas width from abHeight down 5dp.
        canvas.drawRect(0, abHeight, canvas.getWidth(), abHeight + Density.cdp(5), shadowPaint);
    }
}
