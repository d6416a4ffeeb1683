/*
 * Builds a vertical bar for the pending-client state. Its first row holds a red message and an
 * alert icon on a white background with touch feedback. Below that row is a thin strip that paints
 * a red shadow band. The message starts as the BAPP_PENDING_CLIENT string and can be replaced
 * through setText. bind leaves the bar unchanged.
 */
package com.prinorel.quando.view.layout.business.appointment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.presenter.BusinessAppointmentScreenPresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.ShadowPaint;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

@SuppressLint("ViewConstructor")
class PendingClientBar extends LinearLayout implements AppointmentScreenComponent {
    /**
     * Kept as a field so setText can change the message after construction.
     */
    private final SuperTextView moreTV;

    public PendingClientBar(Context context) {
        super(context);

        setOrientation(VERTICAL);

        {
            HorizontalRTLLinearLayout more = new HorizontalRTLLinearLayout(getContext());

            CompatUtils.setBackground(more, TouchFeedbackDrawable.create(Color.WHITE));
            RTLUtils.setPadding(more, 0, 0, Density.cdp(12), 0);

            more.setGravity(Gravity.CENTER_VERTICAL);

            moreTV = new SuperTextView(getContext());
            moreTV.setTextSizeColorTypeface(R.dimen.text50, AppColors.red, R.raw.regular);
            moreTV.setText(App.string("BAPP_PENDING_CLIENT"));
            moreTV.setGravity(RTLUtils.start());
            moreTV.setPadding(0, Density.cdp(8), 0, Density.cdp(8));
            // Width 0 with weight 1 lets the message use all the row width not taken by the icon
            // cell, so long text wraps before it reaches the icon.
            more.addView(moreTV, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            FrameLayout f = new FrameLayout(getContext());
            // The icon cell is Density.cdp(50) wide and as tall as the row. Inside it, the
            // Density.cdp(12) alert icon is centred.
            more.addView(f, Density.cdp(50), -1);

            SuperImageView excl = new SuperImageView(getContext());
            CompatUtils.setBackground(excl, CompatUtils.getDrawable(R.drawable.ic_home_alert));
            f.addView(excl, new FrameLayout.LayoutParams(Density.cdp(12), Density.cdp(12), Gravity.CENTER));


            // A plain View that paints its own band. The ShadowPaint is created lazily on the
            // first draw and then reused for later draws.
            View moreBottom = new View(getContext()) {
                private ShadowPaint shadowPaint;

                @Override
                protected void dispatchDraw(Canvas canvas) {
                    super.dispatchDraw(canvas);

                    if (shadowPaint == null) {
                        shadowPaint = new ShadowPaint(AppColors.red, 0);
                    }

                    shadowPaint.setHeight(Density.cdp(8));
                    // The band is drawn Density.cdp(8) high, but the strip is added only
                    // Density.cdp(5) tall, so the lower part of the rect lies outside the strip.
                    canvas.drawRect(0, 0, canvas.getWidth(), Density.cdp(8), shadowPaint);
                }
            };

            // The row is added first and the shadow strip second, so in this vertical bar the
            // strip sits directly under the row.
            addView(more, -1, -2);
            addView(moreBottom, -1, Density.cdp(5));
        }
    }


    @Override
    public void bind(BusinessAppointmentScreenPresenter presenter) {

    }

    protected void setTotalPaidGreen() {

    }

    /**
     * Replaces only the message text. The icon and shadow strip stay as they are.
     */
    public void setText(String text) {
        moreTV.setText(text);
    }
}
