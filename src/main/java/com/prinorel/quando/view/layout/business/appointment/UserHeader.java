/*
 * Shows the booking's customer as a header row: a round-bordered photo, then the name and phone
 * number in white over a checkered background with touch feedback. The constructor builds the
 * photo and the text column in that order. Each bind fills them from the booking's user and sets a
 * click listener that opens the customer-details screen for that user's id, started from the
 * appointment activity kept in a field.
 */
package com.prinorel.quando.view.layout.business.appointment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.BActivityAppointment;
import com.prinorel.quando.controller.activity.business.customers.BActivityCustomerDetails;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.presenter.BusinessAppointmentScreenPresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.CheckeredPattern;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

@SuppressLint("ViewConstructor")
class UserHeader extends HorizontalRTLLinearLayout implements AppointmentScreenComponent {
    /**
     * Kept because the click listener needs the activity to start the customer-details screen.
     */
    private final BActivityAppointment activity;

    private SuperImageView image;
    private SuperTextView nameTxt;
    private SuperTextView numTxt;

    public UserHeader(BActivityAppointment activity) {
        super(activity);

        this.activity = activity;

        RTLUtils.setPadding(this, Density.cdp(20), Density.cdp(12), Density.cdp(12), Density.cdp(12));

        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new CheckeredPattern()));

        createImage();
        createTexts();

        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public void bind(BusinessAppointmentScreenPresenter presenter) {
        // The user is final so the listener can capture it. Each bind installs a new listener, so
        // a click always opens the user from the most recent bind.
        final User user = presenter.getBooking().getUser();

        image.setImageUrl(user.getImageUrlOrDefault());
        nameTxt.setText(user.getFullName());
        numTxt.setText(user.getPhoneNumber());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BActivityCustomerDetails.start(activity, user.getId());
            }
        });
    }

    protected void setTotalPaidGreen() {

    }

    private void createImage() {
        image = new SuperImageView(getContext());
        image.setRoundBackground(true);
        image.setBorderColor(AppColors.cyan);
        // The border width is passed as the raw value 3, unlike the other sizes here, which go
        // through Density.cdp.
        image.setBorderWidth(3);
        // The corner radius is the same Density.cdp(56) as the width and height the image is added
        // with below.
        image.setCornerRadius(Density.cdp(56));
        addView(image, Density.cdp(56), Density.cdp(56));
    }

    private void createTexts() {
        LinearLayout nameNum = new LinearLayout(getContext());
        nameNum.setOrientation(LinearLayout.VERTICAL);
        // The column's gravity combines the start side from RTLUtils with vertical centring, so a
        // short name and number sit level with the photo.
        nameNum.setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);

        {
            nameTxt = new SuperTextView(getContext());
            nameTxt.setTextSizeColorTypeface(R.dimen.text90, Color.WHITE, R.raw.regular);
            // A black shadow with blur radius 10, offset 3 down and 0 sideways, is drawn behind
            // the white name.
            nameTxt.setShadowLayer(10, 0, 3, Color.BLACK);
            // Kept to one line and cut with an ellipsis at the end, so a long name never wraps or
            // pushes the number down.
            nameTxt.setLines(1);
            nameTxt.setEllipsize(TextUtils.TruncateAt.END);
            nameTxt.setGravity(RTLUtils.start());
            nameNum.addView(nameTxt);
        }
        {
            numTxt = new SuperTextView(getContext());
            numTxt.setGravity(RTLUtils.start());
            numTxt.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);
            numTxt.setShadowLayer(10, 0, 3, Color.BLACK);
            nameNum.addView(numTxt);

        }
        // Width 0 with weight 1 lets the text column fill the space after the fixed
        // Density.cdp(56) photo.
        addView(nameNum, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }
}
