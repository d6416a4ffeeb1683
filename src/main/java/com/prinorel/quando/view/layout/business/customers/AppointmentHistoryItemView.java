/*
 * Builds one row of the appointment history, showing a single appointment from the business side:
 * a price, a cancellation block and a text column with the services and the date. The constructor
 * adds these children to the row in the order price, cancellation block, text column. `bind` fills
 * them from an `Appointment` and the booking of one user. It then switches the row between an
 * active look (price visible, dark text) and a cancelled look (price hidden, grey text, reason
 * shown).
 */
package com.prinorel.quando.view.layout.business.customers;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.PriceCalculator;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.AppointmentState;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.utils.StrJoiner;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.CurrencyView;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;

import org.joda.time.LocalDate;

class AppointmentHistoryItemView extends HorizontalRTLLinearLayout {

    private SuperTextView timeTV;
    private SuperTextView servicesTV;
    private CurrencyView price;
    private LinearLayout cancelled;
    private SuperTextView cancelReasonTV;


    /**
     * Shared padding for the start, top and end; the bottom gets a smaller 4 dp instead.
     */
    private static final int PADDING = Density.cdp(12);

    public AppointmentHistoryItemView(Context context) {
        super(context);
        setPadding(PADDING, PADDING, PADDING, Density.cdp(4));
        // The line background is wrapped in a touch-feedback drawable, so the row reacts to
        // presses as well as drawing its line.
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
        setGravity(Gravity.TOP);

        // The order of these calls fixes the order of the children in the row; the text column
        // comes last and takes the remaining width.
        createPrice();
        createCancelled();
        createServicesTime();

        setMinimumHeight(Density.cdp(56));

    }

    /**
     * Reads the booking of `userId` several times, so the appointment must hold a booking for that
     * user. The business of the current business user is attached to the appointment before any
     * interval or price is read from it.
     */
    public void bind(Appointment apt, long userId) {

        apt.setBusiness(App.config.getBusinessManager().getBusinessUser().getBusiness());
        // Joins the services with a comma and a space, so two services give "A, B".
        servicesTV.setText(StrJoiner.on(", ").join(apt.getAppointmentServices()));
        // Only the calendar day of the interval start is used; the time of day is dropped.
        LocalDate day = apt.getIntervalForBusiness().getStart().toLocalDate();
        // The line combines the long date string and the day in words, separated by " | ".
        timeTV.setText(new DatePresenter().getLongStringForDate(day) + " | " +
                new DatePresenter().formatDayInWords(day));
        // The price is the total of this user's booking, not of the whole appointment.
        price.setAmount(PriceCalculator.calculate(apt).bookingTotalPrice(apt.getBookingForUser(userId)));
        // Both cancellation states, by the provider or by the user, get the cancelled look; every
        // other state falls to the active branch.
        if (apt.getBookingForUser(userId).getState().equals(AppointmentState.CancelByServiceProvider) ||
                apt.getBookingForUser(userId).getState().equals(AppointmentState.CancelByUser)) {
            cancelled.setVisibility(VISIBLE);
            price.setVisibility(GONE);
            servicesTV.setTextColor(AppColors.grey4);
            timeTV.setTextColor(AppColors.grey4);
            // The viewer is the business, so a provider cancellation reads as "cancelled by you"
            // and a user cancellation reads as "cancelled by the user".
            cancelReasonTV.setText(
                    App.string(apt.getBookingForUser(userId).getState().equals(AppointmentState.CancelByServiceProvider) ?
                    "BCUSTOMERS_CANCELLED_BY_YOU" : "BCUSTOMERS_CANCELLED_BY_USER"));
        } else {
            // Resets every property that the cancelled branch changes, so rebinding a row that was
            // cancelled does not leave it grey or without a price.
            cancelled.setVisibility(GONE);
            price.setVisibility(VISIBLE);
            servicesTV.setTextColor(AppColors.grey1);
            timeTV.setTextColor(AppColors.grey1);
        }
    }


    /**
     * Builds a vertical block with a fixed "cancelled" label and a reason label whose text `bind`
     * sets. It fills the row's height (-1), so its end and centre-vertical gravity puts the labels
     * at the vertical middle.
     */
    private void createCancelled() {
        cancelled = new LinearLayout(getContext());
        cancelled.setOrientation(LinearLayout.VERTICAL);
        cancelled.setGravity(RTLUtils.end() | Gravity.CENTER_VERTICAL);
        addView(cancelled, -2, -1);

        SuperTextView cancelledTV = new SuperTextView(getContext());
        cancelledTV.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.light);
        cancelledTV.setText(App.string("BCUSTOMERS_CANCELLED"));
        cancelled.addView(cancelledTV, -2, -2);

        cancelReasonTV = new SuperTextView(getContext());
        cancelReasonTV.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.light);
        cancelled.addView(cancelReasonTV, -2, -2);
    }

    /**
     * The currency view takes two text sizes and two typefaces, and is added at wrap-content size.
     */
    private void createPrice() {
        price = new CurrencyView(getContext());
        price.setTextSizesRes(R.dimen.text40, R.dimen.text60);
        price.setTextColor(AppColors.grey1);
        price.setTypefaceRes(R.raw.regular, R.raw.bold);
        addView(price, -2, -2);
    }

    /**
     * The column has width 0 and weight 1, so it takes the space left after the price and the
     * cancellation block.
     */
    private void createServicesTime() {

        LinearLayout serviceTime = new LinearLayout(getContext());
        serviceTime.setOrientation(LinearLayout.VERTICAL);
        serviceTime.setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);
        addView(serviceTime, new LayoutParams(0, -2, 1f));

        servicesTV = new SuperTextView(getContext());
        servicesTV.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey5, R.raw.bold);
        servicesTV.setSingleLine();
        // A long list of services stays on one line and is cut with an ellipsis at the end.
        servicesTV.setEllipsize(TextUtils.TruncateAt.END);
        serviceTime.addView(servicesTV);

        timeTV = new SuperTextView(getContext());
        timeTV.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey5, R.raw.regular);
        timeTV.setGravity(RTLUtils.start());
        serviceTime.addView(timeTV);



    }
}
