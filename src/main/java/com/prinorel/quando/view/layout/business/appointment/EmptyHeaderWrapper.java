/*
 * Adapts EmptyHeader for the appointment screen by declaring AppointmentScreenComponent while
 * leaving bind abstract, so each instance must supply its own binding.
 */
package com.prinorel.quando.view.layout.business.appointment;

import android.content.Context;

import com.prinorel.quando.view.impl.appointment.EmptyHeader;

abstract class EmptyHeaderWrapper extends EmptyHeader implements AppointmentScreenComponent {

    public EmptyHeaderWrapper(Context context, String titleKey) {
        super(context, titleKey);
    }

    protected void setTotalPaidGreen() {}

}
