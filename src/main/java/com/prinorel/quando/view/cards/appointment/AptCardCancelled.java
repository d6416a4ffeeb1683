/*
 * Shows an appointment that the business cancelled. It has a red two-line title that quotes the
 * given reason, a tappable cover image, the day and the time in the panel, and a reschedule action
 * button. It can always be swiped.
 */
package com.prinorel.quando.view.cards.appointment;

import android.content.Context;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.cards.components.CardImageView;
import com.prinorel.quando.view.impl.HorizontalRTLTwoTextView;

public class AptCardCancelled extends AppointmentCard {

  private final CardImageView image;
  private final SuperTextView dayTxt, timeTxt;

  public AptCardCancelled(Context context, AppointmentCardsListener listener, String reason) {
    // The reschedule icon and text key go to the base constructor, so the action button is built
    // with them before the fields below are set.
    super(context, listener, R.drawable.ic_small_reschedule, "CHOME_CARDS_RESCHDULE");

    image = CardDecorator.addBusinessImageMainView(this);
    image.setFeedbackEnabled();
    // Image taps use the base's inner handler, which opens the appointment bound last.
    image.setOnClickListener(innerLister);

    HorizontalRTLTwoTextView timeTxts = CardDecorator.addTwoTextRTL(this, panel);
    dayTxt = timeTxts.getLeftTxt();
    timeTxt = timeTxts.getRightTxt();
    // Raises the panel above the cover image that was added before it.
    panel.bringToFront();

    setPanelAction((v) -> listener.clickRescheduleAppointment(apt), "Reschedule");

    setTitleTextKey("CHOME_CARDS_APPCANCELBIZ");
    // Wraps the reason in quotes, e.g. Closed becomes "Closed"; a null reason shows as "null" in
    // quotes.
    setSecondaryTitleText("\"" + reason + "\"");
    setTitleColor(AppColors.red);
    setTitleIconRes(R.drawable.ic_small_cancelled);
    setTitleDouble(true);
  }

  @Override
  public boolean canSwipe() {
    return true;
  }

  @Override
  public void bind(Appointment apt) {
    image.setImageUrl(apt.getBusiness().getFirstCoverImageUrlOrDefault());
    timeTxt.setText(apt.getInterval().getStart().toString("HH:mm"));
    dayTxt.setText(new DatePresenter().formatDayInShortWords(apt.getInterval().getStart().toLocalDate()));

    // The base bind comes last; it stores apt, which the reschedule and image handlers read when
    // tapped.
    super.bind(apt);
  }

}
