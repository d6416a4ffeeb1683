/*
 * Shows one tappable booking row: an arrow, the customer's full name taking the spare width, and a
 * small round image at the end, laid out in RTL-aware horizontal order. bind sets the name, picks
 * one of two looks from the booking state, and routes taps to the activity's clickBooking with
 * that booking.
 */
package com.prinorel.quando.view.layout.business.recurring;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.BActivityRecurringAppointment;
import com.prinorel.quando.model.appointment.AppointmentState;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.VariableDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

class BookingItem extends HorizontalRTLLinearLayout {

    private SuperTextView name;
    private SuperImageView image;
    private final BActivityRecurringAppointment activity;

    public BookingItem(BActivityRecurringAppointment activity) {
        super(activity);
        this.activity = activity;
        setGravity(Gravity.CENTER_VERTICAL);
        // At least 56dp tall; at that height the arrow's 18dp top and bottom margins leave it 20dp
        // tall.
        setMinimumHeight(Density.cdp(56));
        createArrow();
        createName();
        createImage();
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
    }

    public void bind(Booking booking) {
        name.setText(booking.getUser().getFullName());
        // Pending service provider gives a red name, no border, and the alert icon as background
        // in place of the user's picture. Each branch sets text colour, border, background and
        // image, so binding again switches cleanly between the two looks.
        if (booking.getState().equals(AppointmentState.PendingServiceProvider)) {
            name.setTextColor(AppColors.red);
            image.setBorderColor(Color.TRANSPARENT);
            image.setImageUrl("");
            CompatUtils.setBackground(image, R.drawable.ic_agenda_alert);
        } else {
            name.setTextColor(AppColors.grey4);
            image.setBorderColor(AppColors.cyan);
            CompatUtils.setBackground(image, (Drawable) null);
            image.setImageUrl(booking.getUser().getImageUrlOrDefault());
        }
        // The listener captures this booking; binding again replaces it.
        setOnClickListener(v -> activity.clickBooking(booking));
    }

    private void createArrow() {
        FrameLayout frame = new FrameLayout(getContext());
        // Wrapped width and full row height let the arrow frame span the row's height.
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(-2, -1);
        addView(frame, frameParams);

        View arrow = new View(getContext());

        VariableDrawable drawable = new VariableDrawable(RTLUtils.isRTL());
        drawable.setColor(AppColors.grey6);

        CompatUtils.setBackground(arrow, drawable);
        // 10dp wide and filling the frame height minus its margins; the 25dp end margin separates
        // it from the name.
        FrameLayout.LayoutParams arrowLP = new FrameLayout.LayoutParams(Density.cdp(10), -1);
        RTLUtils.startMargin(arrowLP, 0);
        RTLUtils.endMargin(arrowLP, Density.cdp(25));
        arrowLP.topMargin = arrowLP.bottomMargin = Density.cdp(18);
        frame.addView(arrow, arrowLP);
    }

    private void createImage() {
        image = new SuperImageView(getContext());
        image.setRoundBackground(true);
        image.setBorderColor(AppColors.cyan);
        image.setBorderWidth(2);
        image.setCornerRadius(Density.cdp(20));
        // A 20dp square; the 22dp start margin keeps it apart from the name.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Density.cdp(20), Density.cdp(20));
        RTLUtils.startMargin(lp, Density.cdp(22));
        RTLUtils.endMargin(lp, Density.cdp(8));
        addView(image, lp);
    }

    private void createName() {
        name = new SuperTextView(getContext());
        name.setGravity(RTLUtils.start());
        name.setSingleLine();
        // The starting grey1 colour is always replaced in bind, by red or grey4.
        name.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey1, R.raw.regular);
        // Zero width with weight 1 makes the name take the width left between the arrow and the
        // image, and single line keeps long names from growing the row.
        addView(name, new LinearLayout.LayoutParams(0, -2, 1f));
    }
}
