/*
 * Scrollable page that shows one appointment card per item, or an empty-state view when the list
 * is empty. Each bindAppointments call rebuilds inner from scratch. It adds a top spacer, then the
 * cards, then the empty view only when there are no cards, and finally runs the card animator over
 * the result. The empty view is built once in the constructor, with its texts looked up from the
 * two given keys, and is reused across binds.
 */
package com.prinorel.quando.view.layout.client.myapts;

import android.widget.Space;

import com.prinorel.quando.R;
import com.prinorel.quando.controller.activity.user.UActivityMyAppointments;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.view.anim.LinearLayoutCardAnimator;
import com.prinorel.quando.view.base.EmptyView;
import com.prinorel.quando.view.cards.appointment.AppointmentCard;
import com.prinorel.quando.view.cards.appointment.AptCardConfirmed;
import com.prinorel.quando.view.cards.appointment.AptCardNewTime;
import com.prinorel.quando.view.cards.appointment.AptCardNext;
import com.prinorel.quando.view.cards.appointment.AptCardPendingFeedback;
import com.prinorel.quando.view.impl.InnerScrollLayout;

import java.util.List;

import static com.prinorel.quando.App.string;
import static com.prinorel.quando.config.Density.cdp;

class AptCardListPage extends InnerScrollLayout {


    private final UActivityMyAppointments activity;
    private final EmptyView emptyView;

    public AptCardListPage(UActivityMyAppointments activity, String emptyTitleKey, String emptySubtitleKey) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);

        emptyView = new EmptyView(activity, string(emptyTitleKey), string(emptySubtitleKey), R.drawable.img_no_apts);
        emptyView.setPadding(cdp(50), cdp(60), cdp(50), 0);
    }

    /**
     * removeAllViews also detaches the reused emptyView. That lets it be added again below without
     * ever having two parents, and each bind replaces the previous content.
     */
    public void bindAppointments(List<Appointment> apts) {
        inner.removeAllViews();
        addHeader();

        for (Appointment item : apts) {
            bindApt(item);
        }

        if (apts.isEmpty()) {
            inner.addView(emptyView, -1, -2);
        }

        // The animator runs over everything just added to inner, including the spacer and the
        // empty view.
        new LinearLayoutCardAnimator(inner).animate();

    }

    /**
     * Adds an 8dp spacer so the first card does not touch the top edge.
     */
    private void addHeader() {
        Space topMargin = new Space(getContext());
        topMargin.setMinimumHeight(cdp(8));
        inner.addView(topMargin, -1, -2);
    }

    /**
     * The card type comes from the state of the current user's booking. Confirmed gives
     * AptCardConfirmed, PendingServiceProvider gives AptCardNext, PendingClient gives
     * AptCardNewTime, and any other state falls to AptCardPendingFeedback.
     */
    private void bindApt(Appointment apt) {

        AppointmentCard card;
        switch (apt.getBookingForCurrentUser().getState()) {

            case Confirmed:
                card = new AptCardConfirmed(getContext(), activity);
                break;
            case PendingServiceProvider:
                card = new AptCardNext(getContext(), activity);
                break;
            case PendingClient:
                card = new AptCardNewTime(getContext(), activity);
                break;
            default:
                card = new AptCardPendingFeedback(getContext(), activity);
                break;
        }


        card.bind(apt);
        // Every card in this list hides its action and its title.
        card.setShowAction(false);
        card.setShowTitle(false);
        inner.addView(card);
    }
}
