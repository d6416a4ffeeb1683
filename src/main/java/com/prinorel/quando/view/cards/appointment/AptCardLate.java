/*
 * Shows an appointment the user is late for as a red, non-swipeable card with a map image, the
 * start day and time, a subtitle with the delay, and a see-map button fixed at construction. bind
 * asks the listener for the delay and, once the image has been laid out, for a map URL sized to
 * it.
 */
package com.prinorel.quando.view.cards.appointment;

import android.content.Context;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.cards.components.CardImageView;
import com.prinorel.quando.view.impl.HorizontalRTLTwoTextView;

public class AptCardLate extends AppointmentCard {

    private final CardImageView image;
    private final SuperTextView dayTxt;
    private final SuperTextView timeTxt;

    public AptCardLate(Context context, AppointmentCardsListener listener) {
        super(context, listener, R.drawable.ic_small_navigate, "CHOME_CARDS_SEE_MAP");

        image = CardDecorator.addInnerMapView(this, panel);
        image.setFeedbackEnabled();
        image.setOnClickListener(innerLister);

        HorizontalRTLTwoTextView timeTxts = CardDecorator.addTwoTextRTL(this, panel);
        dayTxt = timeTxts.getLeftTxt();
        timeTxt = timeTxts.getRightTxt();

        panel.bringToFront();

        setTitleTextKey( "CHOME_CARDS_APPLATE" );
        setTitleColor(AppColors.red);
        setTitleIconRes(R.drawable.ic_small_clock);
        setTitleDouble(true);

        // Set once rather than on each bind, because the handler reads the apt field only when
        // clicked.
        setPanelAction(v->listener.clickSeeMap(apt), "Call");
    }

    @Override
    public void bind(Appointment apt) {
        // The delay from the listener is turned into text and put into the localized string, so a
        // delay of 10 puts "10" into the subtitle.
        String subTitle = App.stringReplace("CHOME_CARDS_LATETIME", String.valueOf(listener.getDelayForAppointment(apt)));
        setSecondaryTitleText(subTitle);

        timeTxt.setText(apt.getInterval().getStart().toString("HH:mm"));
        dayTxt.setText(new DatePresenter().formatDayInShortWords(apt.getInterval().getStart().toLocalDate()));

        super.bind(apt);

        // the map request needs the image bounds, so wait until the view is laid out
        UIUtils.runOnFirstFrame(image, ()->image.setImageUrl(listener.getMapForAppointment(apt, getInnerRect(image))) );
    }

    @Override public boolean canSwipe() {
        return false;
    }
}
