/*
 * Shows an appointment waiting for the client to answer a new time, as a yellow, non-swipeable
 * card with the business cover image, a "new time" label with an arrow, and the proposed day and
 * time. The constructor sets the titles and the action button, then builds the label by hand and
 * adds it to the panel before the two time texts, so it comes ahead of them. bind fills the texts
 * and the image and makes a panel click open the appointment.
 */
package com.prinorel.quando.view.cards.appointment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.cards.components.CardImageView;
import com.prinorel.quando.view.impl.HorizontalRTLTwoTextView;

public class AptCardNewTime extends AppointmentCard {

    private final CardImageView image;
    private final SuperTextView dayTxt, timeTxt;

    public AptCardNewTime(Context context, AppointmentCardsListener listener) {
        super(context, listener, RTLUtils.flipIfNeeded(R.drawable.ic_apt_newtime_action), "CHOME_CARDS_APT_PENDING_CLIENT_ACTION");
        setSecondaryTitleTextKey("CHOME_CARDS_APT_PENDING_CLIENT_SUBTITLE");
        setTitleTextKey("CHOME_CARDS_APT_PENDING_CLIENT_TITLE");
        setTitleIconRes(R.drawable.ic_apt_new_time);
        setTitleColor(AppColors.yellow);
        setTitleDouble(true);

        image = CardDecorator.addBusinessImageMainView(this);
        image.setFeedbackEnabled();
        image.setOnClickListener(innerLister);

        SuperTextView tv = new SuperTextView(getContext());
        tv.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        tv.setGravity(RTLUtils.start());
        tv.setCompoundDrawablePadding(Density.cdp(4));
        tv.setText(App.string("CHOME_CARDS_APT_PENDING_CLIENT_NEW_TIME"));
        tv.setPadding(0, Density.cdp(4), 0, 0);
        // The arrow is flipped for right-to-left layouts and given fixed 8 by 8 bounds from
        // Density.cdp before it is attached as the start drawable.
        Drawable drawable = RTLUtils.flipIfNeeded(R.drawable.ic_yellow_arrow);
        drawable.setBounds(0, 0, Density.cdp(8), Density.cdp(8));
        RTLUtils.setCompoundDrawables(tv, drawable, null, null, null);

        // -1 and -2 are the Android layout constants for match-parent width and wrap-content
        // height.
        panel.addView(tv, -1, -2);

        HorizontalRTLTwoTextView timeTxts = CardDecorator.addTwoTextRTL(this, panel);
        dayTxt = timeTxts.getLeftTxt();
        timeTxt = timeTxts.getRightTxt();

        panel.bringToFront();
    }

    @Override
    public void bind(Appointment apt) {

        timeTxt.setText(apt.getInterval().getStart().toString("HH:mm"));
        dayTxt.setText(new DatePresenter().formatDayInShortWords(apt.getInterval().getStart().toLocalDate()));

        image.setImageUrl(apt.getBusiness().getFirstCoverImageUrlOrDefault());

        // This lambda captures the bind parameter, which hides the field of the same name, so each
        // bind replaces the handler with one tied to that appointment.
        setPanelAction(v->listener.clickAppointment(apt), "Appointment");

        super.bind(apt);
    }

    @Override public boolean canSwipe() {
        return false;
    }
}
