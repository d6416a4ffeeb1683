/*
 * An InputLine that adds a FrameLayout at its end holding an image view for an icon. By default
 * the icon is a grey VariableDrawable whose type setDrawableType changes. setDrawable and
 * setDrawableURL can replace it with another drawable or with a remote image. setDrawableType
 * restores the VariableDrawable and the fixed icon size afterwards.
 */
package com.prinorel.quando.view.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.VariableDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

public class DrawableInputLine extends InputLine{
    /**
     * The field initialiser runs after the InputLine constructor, so getContext is already
     * available here.
     */
    private final       FrameLayout        frame = new FrameLayout(getContext());
    private final       SuperImageView     view;
    private final       VariableDrawable   drawable;
    /**
     * The default 8 by 20 icon layout is kept so that setDrawable and setDrawableType can bring it
     * back after setDrawableURL has installed caller-sized params.
     */
    private final       FrameLayout.LayoutParams iconParams;

    public DrawableInputLine(Context context, final String titleKey) {
        super(context, titleKey);

        // addViewToEnd places the frame at the end of the row for the current text direction.
        addViewToEnd(frame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

        view = new SuperImageView(getContext());
        // The drawable is told the RTL state at build time, so a later change of text direction
        // does not reach it.
        drawable = new VariableDrawable(RTLUtils.isRTL());
        drawable.setColor(AppColors.grey6);
        CompatUtils.setBackground(view, drawable);
        iconParams = new FrameLayout.LayoutParams (Density.cdp(8), Density.cdp(20), Gravity.CENTER_VERTICAL);
        RTLUtils.endMargin(iconParams, Density.cdp(13));
        frame.addView(view, iconParams);

        // The line itself takes no focus. Taps go to its click listeners, and the background gives
        // touch feedback over the line drawable.
        setFocusable(false);
        setFocusableInTouchMode(false);
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
    }

    public void setDrawable (Drawable drawable){
        view.setLayoutParams(iconParams);
        CompatUtils.setBackground(view, drawable);
        invalidate();
    }

    public void setDrawableType(VariableDrawable.Type type){
        // If the drawable is null, nothing changes. Otherwise the VariableDrawable and the default
        // icon size come back even after setDrawable or setDrawableURL, and then the type is
        // applied.
        if (drawable == null){
            return;
        }
        else {
            view.setLayoutParams(iconParams);
            CompatUtils.setBackground(view, drawable);
            drawable.setType(type);
            invalidate();
        }
    }

    /**
     * The background is cleared first so the old drawable does not show behind the loaded image.
     * The width and height come from the caller and are anchored to the end, with a 13-unit end
     * margin.
     */
    public void setDrawableURL(String url, final int width, final int height) {
        CompatUtils.setBackground(view, null);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams (width, height, RTLUtils.end() | Gravity.CENTER_VERTICAL);
        RTLUtils.endMargin(params, Density.cdp(13));
        view.setLayoutParams (params);
        view.setImageUrl (url);
        frame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        invalidate();
    }

    /**
     * Hiding uses GONE, so the icon's width is freed.
     */
    public void setDrawIcon(boolean drawIcon) {
        view.setVisibility (drawIcon ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the end frame gets this listener, not the whole line.
     */
    public void setOnClickDrawableListener(View.OnClickListener l) {
        frame.setOnClickListener(l);
    }
}
