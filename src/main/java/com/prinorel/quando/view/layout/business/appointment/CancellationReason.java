/*
 * Shows why an appointment was cancelled: a bold title picked at construction for either a
 * business or a user cancellation, the reason text filled in by bind, and a cross icon after the
 * texts, all on a line background. The title never changes after construction; only the reason
 * text follows the presenter.
 */
package com.prinorel.quando.view.layout.business.appointment;

import android.content.Context;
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
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.image.SuperImageView;

class CancellationReason extends HorizontalRTLLinearLayout implements AppointmentScreenComponent {

    /**
     * Stays empty until bind puts the presenter's cancellation reason in it.
     */
    private SuperTextView text;

    public CancellationReason(Context context, boolean byBusiness) {
        super(context);

        // Texts are added before the icon, so the icon frame follows them in the row.
        createTexts(byBusiness);
        createIcon();

        setPadding(0, Density.cdp(8), 0, Density.cdp(8));
        CompatUtils.setBackground(this, new LineBackgroundDrawable());
    }

    @Override
    public void bind(BusinessAppointmentScreenPresenter presenter) {

        text.setText(presenter.getCancellationReason());

    }

    protected void setTotalPaidGreen() {}

    private void createIcon() {
        FrameLayout frame = new FrameLayout(getContext());
        // A fixed 50dp-wide, full-height frame whose icon is pinned to the top, so it lines up
        // with the title even when the texts wrap.
        addView(frame, Density.cdp(50), -1);

        SuperImageView icon = new SuperImageView(getContext());
        CompatUtils.setBackground(icon, R.drawable.ic_blue_x);

        frame.addView(icon, new FrameLayout.LayoutParams(Density.cdp(24), Density.cdp(24), Gravity.CENTER_HORIZONTAL|Gravity.TOP));
    }

    private void createTexts(boolean byBusiness) {
        LinearLayout textLL = new LinearLayout(getContext());
        textLL.setOrientation(LinearLayout.VERTICAL);
        textLL.setGravity(RTLUtils.start());
        // Zero width with weight 1 gives the texts all the width left after the icon frame.
        addView(textLL, new LinearLayout.LayoutParams(0, -2, 1));
            RTLUtils.setPadding(textLL, 0, 0, Density.cdp(20), 0);

            SuperTextView title = new SuperTextView(getContext());
            title.setMaxLines(5);
            title.setGravity(RTLUtils.start());
            title.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey1, R.raw.bold);
            // byBusiness true picks the provider title key, false the user one.
            title.setText(App.string(byBusiness ? "BAPP_CANCEL_REASON_SP" : "BAPP_CANCEL_REASON_USER"));
            textLL.addView(title, -2, -2);

            text = new SuperTextView(getContext());
            // The reason is capped at five lines, like the title.
            text.setMaxLines(5);
            text.setGravity(RTLUtils.start());
            text.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey1, R.raw.regular);
            textLL.addView(text, -2, -2);

    }

}
