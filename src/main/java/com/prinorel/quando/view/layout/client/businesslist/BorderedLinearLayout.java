/*
 * Draws a plain LinearLayout with the same 22dp side padding and an optional 1px grey1 bottom
 * rule, painted after the children so it sits over them.
 */
package com.prinorel.quando.view.layout.client.businesslist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;

import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;

class BorderedLinearLayout extends LinearLayout {
    /**
     * This static Paint is shared by all instances, so changing it restyles every row.
     */
    private static Paint paint=new Paint();
    private boolean drawBorder=true;

    static {
        paint.setStrokeWidth(1);
        paint.setColor(AppColors.grey1);
    }

    public BorderedLinearLayout(Context context) {
        super(context);
        setPadding(Density.cdp(22),0,Density.cdp(22),0);
    }

    public void setDrawBorder(boolean b){
        drawBorder=b;
    }

    @Override
    protected void dispatchDraw(Canvas canvas){
        super.dispatchDraw(canvas);
        // Using height-1 places the rule on the bottom pixel row, inside the view's bounds.
        if (drawBorder) canvas.drawLine(0, getHeight()-1, getWidth(), getHeight()-1, paint);
    }
}
