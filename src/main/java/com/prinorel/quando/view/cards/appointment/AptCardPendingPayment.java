/*
 * Builds the card that asks the user to pay for an appointment: cover image with the amount due on
 * a panel, and a pay button. The constructor wires the views and the pay action once. bind sets
 * the image and the current user's booking total, then calls AppointmentCard.bind.
 */
package com.prinorel.quando.view.cards.appointment;

import android.content.Context;

import com.prinorel.quando.R;
import com.prinorel.quando.model.PriceCalculator;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.view.base.CurrencyView;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.cards.components.CardImageView;

public class AptCardPendingPayment extends AppointmentCard {
    private final CardImageView image;
    private final CurrencyView priceTxt;

    public AptCardPendingPayment(Context context, AppointmentCardsListener listener) {
        // The pay icon and text key go to the superclass for its action button.
        super(context, listener, R.drawable.ic_small_pay, "CHOME_CARDS_PAY");
        image = CardDecorator.addBusinessImageMainView(this);
        image.setFeedbackEnabled();
        image.setOnClickListener(innerLister);

        priceTxt = CardDecorator.addTwoText(this, panel);
        panel.bringToFront();

        setTitleTextKey("CHOME_CARDS_PENDINGPAY");
        setSecondaryTitleTextKey("CHOME_CARDS_PAYQUAN");
        setTitleIconRes(R.drawable.ic_small_dollar);
        setTitleDouble(true);
        // The lambda reads apt on tap, so payment applies to the appointment bound at that moment.
        setPanelAction(view -> listener.clickPayAppointment(apt), "Pay");
    }

    @Override
    public void bind(Appointment apt) {
        image.setImageUrl(apt.getBusiness().getFirstCoverImageUrlOrDefault());
        priceTxt.setAmount(PriceCalculator.calculate(apt).bookingTotalPrice(apt.getBookingForCurrentUser()));
        super.bind(apt);
    }

    @Override
    public boolean canSwipe() {
        return false;
    }
}
