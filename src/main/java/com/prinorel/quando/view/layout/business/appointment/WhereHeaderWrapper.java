/*
 * Adapts WhereHeader, built with false as its second argument, to the appointment screen by
 * showing the presenter's typed address on each bind.
 */
package com.prinorel.quando.view.layout.business.appointment;

import android.annotation.SuppressLint;
import android.content.Context;

import com.prinorel.quando.presenter.BusinessAppointmentScreenPresenter;
import com.prinorel.quando.view.impl.appointment.where.WhereHeader;

@SuppressLint("ViewConstructor")
class WhereHeaderWrapper extends WhereHeader implements AppointmentScreenComponent {
    public WhereHeaderWrapper(Context context) {
        super(context, false);
    }

    @Override
    public void bind(BusinessAppointmentScreenPresenter presenter) {
        bind(presenter.getTypedAddress());
    }

    protected void setTotalPaidGreen() {

    }
}
