/*
 * Card listing cancelled appointments, with one AppointmentItemView row per appointment and a
 * cancelled icon in the title. Tapping a row passes that row's appointment to the activity's
 * clickAppointment. Each bind refreshes the title with the current count.
 */
package com.prinorel.quando.view.layout.client.myapts;

import android.view.View;

import com.prinorel.quando.R;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.user.UActivityMyAppointments;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.view.cards.LinearLayoutCard;

import java.util.Collection;

import static com.prinorel.quando.App.string;

class CancelledAptsCard extends LinearLayoutCard<Appointment> {

    public CancelledAptsCard(final UActivityMyAppointments activity) {
        super(activity);

        setOnClickItem(new OnComplete<Appointment>() {
            @Override
            public void completed(Appointment s) {
                activity.clickAppointment(s);
            }
        });
        setTitleLeftIconRes(R.drawable.ic_apt_cancelled);
    }

    @Override
    public void bind(Collection<Appointment> objects) {
        super.bind(objects);
        setTitleText(string("CMYAPP_CANCELEDBIZ") + " | " + objects.size());
        setTitleColor(AppColors.magenta);
        setShowAction(false);
    }

    @Override
    public View getView(Appointment object) {
        AppointmentItemView v = new AppointmentItemView(getContext());
        v.bind(object);
        return v;
    }

    @Override
    protected boolean isBusinessSide() {
        return false;
    }
}
