/*
 * Past tab content: a top spacer, the finished card, the cancelled card and an empty view, stacked
 * in that order inside the scroll area. The constructor adds all four children once. bind only
 * passes the two lists to the cards and switches visibility, so no child is ever removed or
 * re-added.
 */
package com.prinorel.quando.view.layout.client.myapts;

import android.widget.Space;

import com.prinorel.quando.R;
import com.prinorel.quando.controller.activity.user.UActivityMyAppointments;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.view.base.EmptyView;
import com.prinorel.quando.view.impl.InnerScrollLayout;

import java.util.List;

import static com.prinorel.quando.App.string;
import static com.prinorel.quando.config.Density.cdp;

class PastAptsView extends InnerScrollLayout {
    private final FinishedAptsCard finished;
    private final CancelledAptsCard cancelled;
    private final EmptyView emptyView;

    public PastAptsView(UActivityMyAppointments activity) {
        super(activity);
        setOrientation(VERTICAL);

        addHeader();
        finished = new FinishedAptsCard(activity);
        inner.addView(finished, -1, -2);

        cancelled = new CancelledAptsCard(activity);
        inner.addView(cancelled, -1, -2);

        emptyView = new EmptyView(activity,string("CMYAPP_NOPASTAPP"),string("CMYAPP_ALLPASTAPP"),R.drawable.img_no_apts);
        emptyView.setPadding(cdp(50),cdp(60),cdp(50),0);
        inner.addView(emptyView, -1, -2);
        // The empty view starts hidden and is shown only when bind receives two empty lists.
        emptyView.setVisibility(GONE);
    }

    /**
     * Both cards are bound even when they end up hidden, so a hidden card's title still carries a
     * count of 0. For example, two finished items and no cancelled ones leave the finished card
     * visible and the cancelled card and empty view gone. Two empty lists hide both cards and show
     * the empty view.
     */
    public void bind(List<Appointment> finishedApts, List<Appointment> cancelledApts) {
        cancelled.bind(cancelledApts);
        finished.bind(finishedApts);

        boolean empty = finishedApts.isEmpty() && cancelledApts.isEmpty();

        cancelled.setVisibility(cancelledApts.isEmpty() ? GONE : VISIBLE);
        finished.setVisibility(finishedApts.isEmpty() ? GONE : VISIBLE);

        emptyView.setVisibility(empty ? VISIBLE : GONE);

    }

    /**
     * Adds an 8dp spacer above the first card.
     */
    private void addHeader() {
        Space topMargin = new Space(getContext());
        topMargin.setMinimumHeight(cdp(8));
        inner.addView(topMargin, -1, -2);
    }


}
