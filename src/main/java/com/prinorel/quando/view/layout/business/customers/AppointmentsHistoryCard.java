/*
 * Shows a card that lists a customer's appointments, building a new `AppointmentHistoryItemView`
 * for each item and forwarding item clicks to the activity. `setUserId` must be called before
 * `bind`, because `getView` passes the stored user id to every item.
 */
package com.prinorel.quando.view.layout.business.customers;

import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.business.customers.BActivityCustomerDetails;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.view.cards.LinearLayoutCard;

import java.util.Collection;

class AppointmentsHistoryCard extends LinearLayoutCard<Appointment> {


    private long userId;

    public AppointmentsHistoryCard(BActivityCustomerDetails activity) {
        super(activity);
        setTitleTextKey("BCUSTOMERS_APT_HISTORY");
        setShowAction(false);
        setOnClickItem((result) -> activity.clickAppointment((Appointment) result));
    }

    @Override
    public void bind(Collection<Appointment> objects) {
        super.bind(objects);
        // Appends the item count to the title, so three appointments give "<title> | 3".
        setTitleText(App.string("BCUSTOMERS_APT_HISTORY") + " | " + objects.size());

        // An empty list hides the card; otherwise the current visibility is kept.
        setVisibility(objects.isEmpty() ? GONE : getVisibility());
    }

    @Override
    public View getView(Appointment object) {
        AppointmentHistoryItemView view = new AppointmentHistoryItemView(getContext());
        // Uses the id from `setUserId`, which is 0 if that method was never called.
        view.bind(object, userId);
        return view;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    protected boolean isBusinessSide() {
        return true;
    }
}
