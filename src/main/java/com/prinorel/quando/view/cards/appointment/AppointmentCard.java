/*
 * Base for cards that show one appointment: a side panel with an action button, the business name
 * and a type icon. The constructors all run init, which builds these views and sends taps on the
 * card-wide action to clickAllAppointments. Subclasses add their own views, pick a panel action
 * and decide whether the card can be swiped. bind stores the appointment that the click handlers
 * read later, so subclasses should call super.bind.
 */
package com.prinorel.quando.view.cards.appointment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidAnalyticsController;
import com.prinorel.quando.model.StraightRect;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.Card;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.cards.components.CardActionButton;
import com.prinorel.quando.view.cards.components.CardSwipeDismissTouchListener;
import com.prinorel.quando.view.image.SuperImageView;

import org.joda.time.Duration;

public abstract class AppointmentCard extends Card implements CardSwipeDismissTouchListener.Swipable {

  /**
   * Ten seconds, which is 10,000 milliseconds, made available to subclasses.
   */
  protected static final long MAP_UPDATE_MILLIS = Duration.standardSeconds(10).getMillis();

  private SuperTextView busNameTxt;
  private SuperImageView typeIcon;

  protected Appointment apt;
  protected AppointmentCardsListener listener;
  protected LinearLayout panel;
  protected CardActionButton actionBtn;

  /**
   * Reads apt and listener when the tap happens, not when the handler is made, so it reports the
   * appointment bound last.
   */
  protected View.OnClickListener innerLister = v -> listener.clickAppointment(apt);

  public AppointmentCard(Context context, AppointmentCardsListener listener) {
    super(context);
    // Passing null as the drawable makes init add the decorator's default action button.
    init(context, listener, null, null);
  }

  public AppointmentCard(Context context, AppointmentCardsListener listener, Drawable actionDrawable, String actionTextKey) {
    super(context);
    init(context, listener, actionDrawable, actionTextKey);
  }

  /**
   * Resolves the icon resource to a drawable and defers to the drawable constructor.
   */
  public AppointmentCard(Context context, AppointmentCardsListener listener, @DrawableRes int actionIconRes, String actionTextKey) {
    this(context, listener, CompatUtils.getDrawable(actionIconRes), actionTextKey);
  }

  @Override
  public abstract boolean canSwipe();

  @Override
  protected boolean isBusinessSide() {
    return false;
  }

  /**
   * Sets apt first so that the click handlers built earlier see it, then raises the type icon and
   * action button above the subclass's views.
   */
  public void bind(Appointment apt) {
    this.apt = apt;
    busNameTxt.setText(apt.getBusiness().getName());
    typeIcon.setImageUrl(App.config.getDataHolder().findBusinessType(apt.getBusiness().getTypeId()).getBaseIconUrl());
    typeIcon.bringToFront();
    actionBtn.bringToFront();
  }

  public Appointment getApt() {
    return apt;
  }

  /**
   * Uses the view's current size, so the result is zero by zero if it is called before the view
   * has been laid out.
   */
  protected StraightRect getInnerRect(View innerView) {
    int width = innerView.getWidth();
    int height = innerView.getHeight();

    return new StraightRect(width, height);
  }

  /**
   * Each tap first logs an analytics event with the bound appointment's id and the given extra
   * data, then passes actionBtn to the given click listener.
   */
  protected void setPanelAction(View.OnClickListener click, final String analyticData) {
    actionBtn.setOnClickListener(v -> {
      AndroidAnalyticsController analytics = (AndroidAnalyticsController) App.config.getControllers().getAnalyticsController();
      analytics.analytics(new AnalyticsEvent("C_AppointmentCard_Click").param(AnalyticsEvent.AnalyticsParam.AppointmentID, apt.getId()).
              param(AnalyticsEvent.AnalyticsParam.ExtraData, analyticData));
      click.onClick(actionBtn);
    });
  }

  private void init(Context context, AppointmentCardsListener listener, Drawable actionDrawable, String actionTextKey) {
    this.listener = listener;

    setActionTextKey("CHOME_CARDS_ALLAPPS");

    panel = CardDecorator.addSidePanel(this);
    // A custom drawable gives a button with that icon and text key; otherwise the decorator's
    // default button is used.
    if (actionDrawable != null) {
      actionBtn = CardDecorator.addCardActionButton(this, panel, actionDrawable, actionTextKey);
    } else {
      actionBtn = CardDecorator.addCardActionButton(this, panel);
    }

    busNameTxt = CardDecorator.addBusinessName(this, panel);
    typeIcon = CardDecorator.addTypeIcon(this);

    // The card-wide action, with the "all appointments" text key set above, always opens the full
    // list whatever the subclass is.
    setAction((v) -> listener.clickAllAppointments());
  }
}
