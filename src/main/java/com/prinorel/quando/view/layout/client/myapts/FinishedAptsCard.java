/*
 * Card listing completed appointments, with one AppointmentItemView row per appointment and a
 * complete icon in the title. Tapping a row passes that row's appointment to the activity's
 * clickAppointment. Unlike the cancelled card, it leaves the title colour as the base card sets
 * it.
 */
package com.prinorel.quando.view.layout.client.myapts;

import android.view.View;

import com.prinorel.quando.R;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.controller.activity.user.UActivityMyAppointments;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.view.cards.LinearLayoutCard;

import java.util.Collection;

import static com.prinorel.quando.App.string;

class FinishedAptsCard extends LinearLayoutCard<Appointment> {

    public FinishedAptsCard(final UActivityMyAppointments activity) {
        super(activity);

        setOnClickItem(new OnComplete<Appointment>() {
            @Override
            public void completed(Appointment s) {
                activity.clickAppointment(s);
            }
        });
        setTitleLeftIconRes(R.drawable.ic_apt_complete);
    }

    @Override
    public void bind(Collection<Appointment> objects) {
        super.bind(objects);
        setTitleText(string("CMYAPP_COMPLETEDAPP") + " | " + objects.size());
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
