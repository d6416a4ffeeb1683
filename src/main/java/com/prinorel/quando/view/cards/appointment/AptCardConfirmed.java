/*
 * Shows a confirmed appointment as a swipeable card with the business cover image, the start day
 * and time, and one action button. The constructor builds the views once and sets the green double
 * title. bind then picks the button's icon, text and click handler from the action that
 * AptCardConfirmedActionPresenter returns, fills the image and time texts, and passes the
 * appointment to the base card last. Each action handler reads the card's apt field only when
 * clicked, so it calls the listener with whatever appointment the card holds at that moment.
 */
package com.prinorel.quando.view.cards.appointment;

import android.content.Context;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.presenter.AptCardConfirmedActionPresenter;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.cards.components.CardImageView;
import com.prinorel.quando.view.impl.HorizontalRTLTwoTextView;

public class AptCardConfirmed extends AppointmentCard {

    private final CardImageView image;
    private final SuperTextView dayTxt;
    private final SuperTextView timeTxt;

    public AptCardConfirmed(Context context, AppointmentCardsListener listener) {
        super(context, listener);

        image = CardDecorator.addBusinessImageMainView(this);
        image.setFeedbackEnabled();
        image.setOnClickListener(innerLister);

        HorizontalRTLTwoTextView timeTxts = CardDecorator.addTwoTextRTL(this, panel);
        dayTxt = timeTxts.getLeftTxt();
        timeTxt = timeTxts.getRightTxt();

        // Moves the panel to the top of its parent's drawing order, so the image added above does
        // not cover the time texts.
        panel.bringToFront();

        setTitleTextKey( "CHOME_CARDS_APPAPPROVED" );
        setSecondaryTitleTextKey("CHOME_CARDS_APPSCHEDULE");
        setTitleColor(AppColors.green);
        setTitleIconRes(R.drawable.ic_small_v);
        setTitleDouble(true);
    }

    @Override
    public void bind(Appointment apt) {

        // A new presenter chooses one action on every bind. Call, Nav, Pay and WriteFeedback each
        // get their own button, and any other value falls through to reschedule.
        switch (new AptCardConfirmedActionPresenter().getAction(apt)) {
            case Call:              setActionCall();        break;
            case Nav:               setActionNav();         break;
            case Pay:               setActionPay();         break;
            case WriteFeedback:     setActionFeedback();    break;

            default:                setActionReschedule();
        }

        image.setImageUrl(apt.getBusiness().getFirstCoverImageUrlOrDefault());

        // The HH pattern is 24-hour, so a start at 14:05 shows "14:05".
        timeTxt.setText(apt.getInterval().getStart().toString("HH:mm"));
        dayTxt.setText(new DatePresenter().formatDayInShortWords(apt.getInterval().getStart().toLocalDate()));

        super.bind(apt);
    }

    @Override public boolean canSwipe() {
        return true;
    }

    private void setActionCall() {
        actionBtn.setIconText(R.drawable.ic_small_call, "CHOME_CARDS_CALL");
        setPanelAction(v->listener.clickCallBusiness(apt), "Call");
    }

    private void setActionFeedback() {
        actionBtn.setIconText(R.drawable.ic_small_feedback, "CHOME_CARDS_HOWWASYOU");
        setPanelAction(v->listener.clickAppointmentFeedback(apt), "Feedback");
    }

    private void setActionNav() {
        actionBtn.setIconText(R.drawable.ic_small_navigate, "CHOME_CARDS_NAVBIZ");
        setPanelAction(v->listener.clickNavigateToBusiness(apt), "Navigate");
    }

    private void setActionPay() {
        actionBtn.setIconText(R.drawable.ic_small_pay, "CHOME_CARDS_PAY");
        setPanelAction(v->listener.clickPayAppointment(apt), "Pay");
    }

    private void setActionReschedule() {
        actionBtn.setIconText(R.drawable.ic_small_reschedule, "CHOME_CARDS_RESCHDULE");
        setPanelAction(v->listener.clickRescheduleAppointment(apt), "Reschedule");
    }
}
