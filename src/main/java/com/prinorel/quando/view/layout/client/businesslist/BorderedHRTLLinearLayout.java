/*
 * Draws a right-to-left-aware horizontal row with 22dp side padding and a 1px grey1 rule along its
 * bottom edge. The rule is drawn after the children, so it lies over them, and setDrawBorder turns
 * it off for this row.
 */
package com.prinorel.quando.view.layout.client.businesslist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;

class BorderedHRTLLinearLayout extends HorizontalRTLLinearLayout {
    /**
     * A single static Paint is shared by every instance.
     */
    private static Paint paint=new Paint();
    private boolean drawBorder=true;

    static {
        paint.setStrokeWidth(1);
        paint.setColor(AppColors.grey1);
    }

    public BorderedHRTLLinearLayout(Context context) {
        super(context);
        setPadding(Density.cdp(22),0,Density.cdp(22),0);
    }

    public void setDrawBorder(boolean b){
        drawBorder=b;
    }

    @Override
    protected void dispatchDraw(Canvas canvas){
        super.dispatchDraw(canvas);
        // Drawing at height-1 keeps the rule on the last pixel row inside the bounds.
        if (drawBorder) canvas.drawLine(0, getHeight()-1, getWidth(), getHeight()-1, paint);
    }
}
