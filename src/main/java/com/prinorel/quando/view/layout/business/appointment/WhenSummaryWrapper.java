/*
 * Wraps WhenSummary in a vertical layout with a Density.cdp(1) red line above it. On bind, the
 * summary shows the appointment's interval for the business, and the red line appears only while
 * the booking is PendingClient.
 */
package com.prinorel.quando.view.layout.business.appointment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.appointment.AppointmentState;
import com.prinorel.quando.presenter.BusinessAppointmentScreenPresenter;
import com.prinorel.quando.view.impl.appointment.WhenSummary;

@SuppressLint("ViewConstructor")
class WhenSummaryWrapper extends LinearLayout implements AppointmentScreenComponent {
    private final View redLine;
    private final WhenSummary whenSummary;

    public WhenSummaryWrapper(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);

        redLine = new View(getContext());
        redLine.setBackgroundColor(AppColors.red);

        addView(redLine, -1, Density.cdp(1));
        whenSummary = new WhenSummary(getContext());


        addView(whenSummary, -1, -2);
    }

    @Override
    public void bind(BusinessAppointmentScreenPresenter presenter) {
        whenSummary.bind(presenter.getAppointment().getIntervalForBusiness());
        // GONE rather than INVISIBLE, so outside PendingClient the line takes up no height.
        redLine.setVisibility(presenter.getBooking().getState() == AppointmentState.PendingClient ? VISIBLE : GONE);
    }

    /**
     * Forwards the step number straight to the inner summary. bind does not set it.
     */
    public void bindNum(int numForStage) {
        whenSummary.bindNum(numForStage);
    }

    protected void setTotalPaidGreen() {

    }
}
