/*
 * Builds a fixed banner for payment requests: a white title and subtitle from string keys on a
 * grey background, followed by a pay-request icon. Everything is created in the constructor. bind
 * leaves the view unchanged, so the banner shows the same content for any presenter.
 */
package com.prinorel.quando.view.layout.business.appointment;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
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
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.image.SuperImageView;

public class PayRequestBannerView extends HorizontalRTLLinearLayout implements AppointmentScreenComponent {
    public PayRequestBannerView(Context context) {
        super(context);

        // The texts are added before the icon, so in this horizontal layout the texts come first
        // and the icon follows them.
        createTexts();
        createIcon();
        setBackgroundColor(AppColors.grey3);
        setGravity(Gravity.CENTER_VERTICAL);
        // The minimum height keeps the banner at least Density.cdp(56) tall even when both texts
        // are short.
        setMinimumHeight(Density.cdp(56));


    }

    @Override
    public void bind(BusinessAppointmentScreenPresenter presenter) {

    }

    protected void setTotalPaidGreen() {

    }

    private void createIcon() {
        FrameLayout layout = new FrameLayout(getContext());
        SuperImageView imageView = new SuperImageView(getContext());

        // The icon sits centred in its frame at Density.cdp(27) square.
        layout.addView(imageView, new FrameLayout.LayoutParams(Density.cdp(27), Density.cdp(27), Gravity.CENTER));

        // The icon's frame is Density.cdp(50) wide and matches the banner's height, which keeps
        // the smaller icon vertically centred.
        addView(layout, Density.cdp(50), -1);


        CompatUtils.setBackground(imageView, R.drawable.ic_pay_request);
    }

    private void createTexts() {
        LinearLayout textsLayout = new LinearLayout(getContext());

        textsLayout.setOrientation(LinearLayout.VERTICAL);


        SuperTextView title = new SuperTextView(getContext());
        textsLayout.addView(title, -1, -2);
        title.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.bold);
        title.setGravity(RTLUtils.start());
        title.setText(App.string("BAPP_PAYREQUEST_TITLE"));

        SuperTextView subtitle = new SuperTextView(getContext());
        // The subtitle has no line limit, so long translations wrap and make the banner taller
        // instead of being cut off.
        subtitle.setMaxLines(Integer.MAX_VALUE);
        textsLayout.addView(subtitle, -1, -2);
        subtitle.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        subtitle.setGravity(RTLUtils.start());
        subtitle.setText(App.string("BAPP_PAYREQUEST_SUBTITLE"));


        // Width 0 with weight 1 gives the text column all the width left over after the icon's
        // fixed Density.cdp(50) frame.
        addView(textsLayout, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
