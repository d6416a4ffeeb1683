/*
 * Builds the card that asks for feedback on an appointment: cover image, the day in short words
 * and the booking's total price on a panel, with a green title and a feedback button. The
 * constructor builds every view once. bind fills the image, price and day for the given
 * appointment, then calls AppointmentCard.bind.
 */
package com.prinorel.quando.view.cards.appointment;

import android.content.Context;
import android.graphics.Color;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.model.PriceCalculator;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.view.base.CurrencyView;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.cards.components.CardImageView;

public class AptCardPendingFeedback extends AppointmentCard {
    private final CardImageView image;
    private final CurrencyView priceTxt;
    private final SuperTextView dayTxt;

    public AptCardPendingFeedback(Context context, AppointmentCardsListener listener) {
        super(context, listener, R.drawable.ic_small_feedback, "CHOME_CARDS_HOWWASYOU");
        image = CardDecorator.addBusinessImageMainView(this);
        image.setFeedbackEnabled();
        image.setOnClickListener(innerLister);

        dayTxt = new SuperTextView(getContext());
        dayTxt.setTextSizeColorTypeface(R.dimen.text100, Color.WHITE, R.raw.light);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height, so the day text
        // takes only the size of its content.
        panel.addView(dayTxt, -2, -2);

        // The currency view gets white text in the light typeface, with two size resources, text40
        // and text60.
        priceTxt = CardDecorator.addTwoText(this, panel);
        priceTxt.setTextColor(Color.WHITE);
        priceTxt.setTextSizesRes(R.dimen.text40, R.dimen.text60);
        priceTxt.setTypefaceRes(R.raw.light);

        // Raised so the day and price draw over the cover image, which was added before the panel
        // content.
        panel.bringToFront();

        setTitleTextKey("CHOME_CARDS_APPFEED");
        setSecondaryTitleTextKey("CHOME_CARDS_HOWWAS");
        setTitleIconRes(R.drawable.ic_small_feedback);
        setPanelAction(view -> listener.clickAppointmentFeedback(apt), "Feedback");
        setTitleColor(AppColors.green);
    }

    @Override
    public void bind(Appointment apt) {
        image.setImageUrl(apt.getBusiness().getFirstCoverImageUrlOrDefault());
        // The amount is the total for the current user's own booking, which PriceCalculator
        // computes from the whole appointment.
        priceTxt.setAmount(PriceCalculator.calculate(apt).bookingTotalPrice(apt.getBookingForCurrentUser()));
        dayTxt.setText(new DatePresenter().formatDayInShortWords(apt.getInterval().getStart().toLocalDate()));
        super.bind(apt);
    }

    @Override
    public boolean canSwipe() {
        return false;
    }
}
