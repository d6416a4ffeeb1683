/*
 * Lists pending appointments as a business home card with no header action. Each item is a
 * PendingAptItemView, and a tapped item is passed to the activity's clickPendingAppointment.
 */
package com.prinorel.quando.view.layout.business.home;

import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.business.BActivityHome;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.view.cards.LinearLayoutCard;

import java.util.Collection;

class PendingAptsCard extends LinearLayoutCard<Appointment> {

    public PendingAptsCard(BActivityHome activity) {
        super(activity);
        setOnClickItem(o -> activity.clickPendingAppointment((Appointment) o));
        setShowAction(false);
    }

    @Override
    public void bind(Collection<Appointment> objects) {
        super.bind(objects);
        // An empty collection hides the card. Otherwise the title starts with the count, e.g. 2
        // appointments give "2 " followed by the BHOME_PENDING_APTS_TITLE string.
        setVisibility(objects.isEmpty() ? View.GONE : View.VISIBLE);
        setTitleText(objects.size()+" "+App.string("BHOME_PENDING_APTS_TITLE"));
    }

    @Override
    public View getView(Appointment object) {
        // Creates and binds a new row view for every appointment it is given.
        PendingAptItemView view = new PendingAptItemView(getContext());
        view.bind(object);
        return view;
    }

    @Override
    protected boolean isBusinessSide() {
        return true;
    }
}
