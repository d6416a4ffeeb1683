/*
 * Adapts PayHeader to the appointment screen by filling it with the booking's payment method and
 * the step number the presenter assigns to the PayMethod stage.
 */
package com.prinorel.quando.view.layout.business.appointment;

import android.annotation.SuppressLint;
import android.content.Context;

import com.prinorel.quando.presenter.BusinessAppointmentScreenPresenter;
import com.prinorel.quando.view.impl.appointment.payments.PayHeader;

@SuppressLint("ViewConstructor")
class PayHeaderWrapper extends PayHeader implements AppointmentScreenComponent {
    public PayHeaderWrapper(Context context) {
        super(context);

    }

    @Override
    public void bind(BusinessAppointmentScreenPresenter presenter) {
        // The other two PayHeader arguments are always an empty string and null here.
        bind(presenter.getBooking().getPaymentMethod(), "", null);
        bindNum(presenter.getNumForStage(BusinessAppointmentScreenPresenter.Component.PayMethod));
        // The header is enabled again on every bind, whatever its earlier state.
        setEnabled(true);
    }

    protected void setTotalPaidGreen() {

    }
}
