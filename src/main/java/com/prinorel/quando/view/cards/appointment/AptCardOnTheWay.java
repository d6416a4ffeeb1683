/*
 * Builds the card shown while the user is on the way to an appointment: an inner map image with
 * the day and start time over it, and a button that opens the map. The constructor sets up all
 * views and the single see-map action once. bind only refreshes the texts and requests a new map
 * image.
 */
package com.prinorel.quando.view.cards.appointment;

import android.content.Context;

import com.prinorel.quando.R;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.cards.components.CardImageView;
import com.prinorel.quando.view.impl.HorizontalRTLTwoTextView;

public class AptCardOnTheWay extends AppointmentCard {
    private final CardImageView image;
    private final SuperTextView dayTxt;
    private final SuperTextView timeTxt;

    public AptCardOnTheWay(Context context, AppointmentCardsListener listener) {
        // The superclass gets the navigate icon and see-map text key for its action button, so
        // this card needs no per-bind action choice.
        super(context, listener, R.drawable.ic_small_navigate, "CHOME_CARDS_SEE_MAP");

        image = CardDecorator.addInnerMapView(this, panel);
        image.setFeedbackEnabled();
        image.setOnClickListener(innerLister);

        HorizontalRTLTwoTextView timeTxts = CardDecorator.addTwoTextRTL(this, panel);
        dayTxt = timeTxts.getLeftTxt();
        timeTxt = timeTxts.getRightTxt();
        panel.bringToFront();

        setTitleTextKey("CHOME_CARDS_ONTHEWAY");
        setSecondaryTitleTextKey("CHOME_CARDS_LOCATION");
        setTitleIconRes(R.drawable.ic_small_location);
        setTitleDouble(true);
        // The lambda reads apt when tapped, so it opens the map for the appointment bound at that
        // time.
        setPanelAction(v -> listener.clickSeeMap(apt), "Call");
    }

    @Override
    public void bind(Appointment apt) {
        timeTxt.setText(apt.getInterval().getStart().toString("HH:mm"));
        dayTxt.setText(new DatePresenter().formatDayInShortWords(apt.getInterval().getStart().toLocalDate()));

        super.bind(apt);

        // The map URL is requested with the image's inner rect. The request is deferred through
        // runOnFirstFrame instead of reading the rect inside bind.
        UIUtils.runOnFirstFrame(image, () -> image.setImageUrl(listener.getMapForAppointment(apt, getInnerRect(image))));
    }

    @Override
    public boolean canSwipe() {
        return false;
    }
}
