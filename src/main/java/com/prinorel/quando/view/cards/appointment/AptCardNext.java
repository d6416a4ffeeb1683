/*
 * Builds the card for the user's next appointment: business cover image, start time and day on a
 * panel, an optional pending status line and one action button. Both constructors call init after
 * the superclass has built its views, because init uses the inherited panel, actionBtn and
 * innerLister. bind chooses the button's action, fills the texts, shows or hides the status line,
 * then passes the appointment to AppointmentCard.bind.
 */
package com.prinorel.quando.view.cards.appointment;

import android.content.Context;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.AppointmentState;
import com.prinorel.quando.presenter.AptCardConfirmedActionPresenter;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.cards.components.CardImageView;
import com.prinorel.quando.view.impl.HorizontalRTLTwoTextView;

public class AptCardNext extends AppointmentCard {
    private CardImageView image;

    private SuperTextView timeTxt;
    private SuperTextView dayTxt;
    private SuperTextView statusTxt;

    /**
     * When true, bind skips the action presenter and the button always offers a call. The first
     * constructor leaves it false.
     */
    private boolean alwaysCall = false;

    public AptCardNext(Context context, AppointmentCardsListener listener) {
        super(context, listener);
        init();
    }

    public AptCardNext(Context context, AppointmentCardsListener listener, boolean alwaysCall) {
        super(context, listener);
        this.alwaysCall = alwaysCall;
        init();
    }

    @Override
    public void bind(Appointment apt) {
        if (!alwaysCall) {
            // A new presenter is created on each bind and maps the appointment to one action.
            // Call, Nav, WriteFeedback and Pay each have their own button setup.
            switch (new AptCardConfirmedActionPresenter().getAction(apt)) {
                case Call:
                    setActionCall();
                    break;
                case Nav:
                    setActionNav();
                    break;
                case WriteFeedback:
                    setActionFeedback();
                    break;
                case Pay:
                    setActionPay();
                    break;
                // Any other action from the presenter falls back to rescheduling.
                default:
                    setActionReschedule();
                    break;
            }
        } else
            setActionCall();

        image.setImageUrl(apt.getBusiness().getFirstCoverImageUrlOrDefault());
        // HH:mm is 24-hour clock time, so a start at 2:05 PM shows as 14:05.
        timeTxt.setText(apt.getInterval().getStart().toString("HH:mm"));
        dayTxt.setText(new DatePresenter().formatDayInShortWords(apt.getInterval().getStart().toLocalDate()));

        // Only a booking still waiting for the service provider shows the status line.
        // bringToFront makes it draw above the panel views added before it.
        if (apt.getBookingForCurrentUser().getState().equals(AppointmentState.PendingServiceProvider)) {
            statusTxt.setVisibility(View.VISIBLE);
            statusTxt.setText(App.string("CHOME_CARDS_PENDINGBIZ"));
            statusTxt.bringToFront();
        } else {
            // bind can run again on the same card, so the text is cleared and the line hidden to
            // drop a pending label left from an earlier appointment.
            statusTxt.setText("");
            statusTxt.setVisibility(View.GONE);
        }

        super.bind(apt);
    }

    @Override
    public boolean canSwipe() {
        return false;
    }

    private void init() {
        image = CardDecorator.addBusinessImageMainView(this);
        image.setFeedbackEnabled();
        image.setOnClickListener(innerLister);

        HorizontalRTLTwoTextView timeTxts = CardDecorator.addTwoTextRTL(this, panel);
        dayTxt = timeTxts.getLeftTxt();
        timeTxt = timeTxts.getRightTxt();

        // Raised so the day and time panel draws over the cover image, which was added first.
        panel.bringToFront();

        statusTxt = CardDecorator.addStatusBar(this, panel, actionBtn);

        setTitleTextKey("CHOME_CARDS_NEXTAPP");
    }

    private void setActionCall() {
        actionBtn.setIconText(R.drawable.ic_small_call, "CHOME_CARDS_CALL");
        // The lambda reads the inherited apt field when tapped, not when it is set. It therefore
        // acts on whichever appointment is bound at that moment, and the same holds for the other
        // action setters.
        setPanelAction(v -> listener.clickCallBusiness(apt), "Call");
    }

    private void setActionFeedback() {
        actionBtn.setIconText(R.drawable.ic_small_feedback, "CHOME_CARDS_HOWWASYOU");
        setPanelAction(v -> listener.clickAppointmentFeedback(apt), "WriteFeedback");
    }

    private void setActionNav() {
        actionBtn.setIconText(R.drawable.ic_small_navigate, "CHOME_CARDS_NAVBIZ");
        setPanelAction(v -> listener.clickNavigateToBusiness(apt), "Navigate");
    }

    private void setActionPay() {
        actionBtn.setIconText(R.drawable.ic_small_pay, "CHOME_CARDS_PAY");
        setPanelAction(v -> listener.clickPayAppointment(apt), "Pay");
    }

    private void setActionReschedule() {
        actionBtn.setIconText(R.drawable.ic_small_reschedule, "CHOME_CARDS_RESCHDULE");
        setPanelAction(v -> listener.clickRescheduleAppointment(apt), "Reschedule");
    }
}
