/*
 * Emergency section of the appointment screen: a column with a fixed title, the appointment's
 * description and its images, followed by a large section number. The constructor builds the
 * views, bindNum sets the number, and bind reads the presenter's appointment, which must be an
 * EmergencyAppointment or the cast throws. bind then replaces the description and rebuilds the
 * image list.
 */
package com.prinorel.quando.view.layout.business.appointment;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.appointment.EmergencyAppointment;
import com.prinorel.quando.presenter.BusinessAppointmentScreenPresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.PicView;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;

class EmergencyComponent extends HorizontalRTLLinearLayout implements AppointmentScreenComponent {

    /**
     * The text-and-images column; createTitle, createDescription and createImagesLayout all add
     * into it.
     */
    private LinearLayout inner;
    private SuperTextView numTV;
    private SuperTextView descriptionTV;
    private LinearLayout imagesLayout;

    public EmergencyComponent(Context context) {
        super(context);

        // The column is created before the number, so it comes first in the row and inner exists
        // before anything is added to it.
        createTextPics();
        createNum();

        CompatUtils.setBackground(this, new LineBackgroundDrawable());
    }

    @Override
    public void bind(BusinessAppointmentScreenPresenter presenter) {

        descriptionTV.setText(((EmergencyAppointment)presenter.getAppointment()).getDescription());

        // Cleared first so that repeated binds replace the images instead of stacking them.
        imagesLayout.removeAllViews();
        for (String url : ((EmergencyAppointment)presenter.getAppointment()).getImages()) {
            // One wrap-content PicView per image URL, in list order; an empty list leaves the
            // layout empty.
            imagesLayout.addView(new PicView(getContext(), null, url, false), -2, -2);
        }

    }

    public void bindNum(int num) {
        numTV.setText(String.valueOf(num));
    }

    public void createNum() {
        numTV = new SuperTextView(getContext());
        numTV.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
        numTV.setTextSizeColorTypeface(R.dimen.text180, AppColors.grey2, R.raw.regular);
        // The number gets a fixed 50dp column; the text column takes the rest through its weight.
        addView(numTV, Density.cdp(50), -2);
    }

    public void createTextPics() {
        inner = new LinearLayout(getContext());
        inner.setPadding(0, Density.cdp(12), 0, 0);
        inner.setOrientation(LinearLayout.VERTICAL);
        inner.setGravity(RTLUtils.start());
        addView(inner, new LinearLayout.LayoutParams(0, -2, 1));

        // These three add into inner, which is why inner is assigned above before they run.
        createTitle();
        createDescription();
        createImagesLayout();
    }

    public void createTitle() {
        SuperTextView titleTV = new SuperTextView(getContext());
        titleTV.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey1, R.raw.bold);
        titleTV.setText(App.string("BAPP_EMERGENCY_HEADER"));
        inner.addView(titleTV, -2, -2);
    }

    protected void setTotalPaidGreen() {}

    private void createDescription() {
        descriptionTV = new SuperTextView(getContext());
        descriptionTV.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);
        // No line limit, so the whole description is shown however long it is.
        descriptionTV.setMaxLines(Integer.MAX_VALUE);
        descriptionTV.setGravity(RTLUtils.start());
        RTLUtils.setPadding(descriptionTV, 0, 0, Density.cdp(12), 0);
        inner.addView(descriptionTV, -2, -2);
    }

    private void createImagesLayout() {
        imagesLayout = new LinearLayout(getContext());
        imagesLayout.setOrientation(LinearLayout.VERTICAL);
        imagesLayout.setGravity(RTLUtils.start());
        // Full width with a 1dp bottom padding under the image list.
        imagesLayout.setPadding(0, 0, 0, Density.cdp(1));
        inner.addView(imagesLayout, -1, -2);
    }

}
