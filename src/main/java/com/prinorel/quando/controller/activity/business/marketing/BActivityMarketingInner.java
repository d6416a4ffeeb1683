/*
 * Lets the business user send one marketing card, either to everyone or to one chosen customer, or
 * call support instead. The static start methods save the card, and optionally a user, into intent
 * extras through the DTO manager. onCreateValid loads them back, binds the view and starts loading
 * customers, whose results reach the view through the interactor's callback. Both send methods run
 * interactor.send through App.dispatch and share resultHandler.
 */
package com.prinorel.quando.controller.activity.business.marketing;

import android.content.Intent;

import com.prinorel.quando.App;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.BBaseActivity;
import com.prinorel.quando.interactor.business.BusinessMarketingInteractor;
import com.prinorel.quando.interactor.business.customers.CustomersInteractor;
import com.prinorel.quando.model.marketing.MarketingCard;
import com.prinorel.quando.model.predicate.IdPredicate;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.utils.system.SystemUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.layout.business.marketing.BActMarketingInnerView;

import org.apache.commons.collections4.CollectionUtils;

public class BActivityMarketingInner extends BBaseActivity {
  /**
   * Both keys are prefixed with this class's name, so they cannot clash with extras other screens
   * put on an intent.
   */
  private static final String EXTRA_CARD = BActivityMarketingInner.class.getName() + ".EXTRA_CARD";
  private static final String EXTRA_USER = BActivityMarketingInner.class.getName() + ".EXTRA_USER";

  private MarketingCard card;
  private BActMarketingInnerView view;
  private User user;
  private CustomersInteractor usersInteractor;

  /**
   * Maps each send outcome to a toast key. Only OK also calls finish, so after a validation
   * failure the screen stays open with the input intact. Any value not listed here is ignored.
   */
  private final OnComplete<BusinessMarketingInteractor.ReturnValues> resultHandler = result -> {
    switch (result) {
      case InvalidUser:
        UIUtils.toastKey("BTOAST_MAR_INVALID_USER");
        break;
      case InvalidMessage:
        UIUtils.toastKey("BTOAST_MARKETING_MESSAGE");
        break;
      case InvalidTitle:
        UIUtils.toastKey("BTOAST_MARKETING_TITLE");
        break;
      case OK:
        UIUtils.toastKey("BTOAST_MARKETING_SENT");
        finish();
        break;
    }
  };

  /**
   * Without EXTRA_USER, onCreateValid leaves the user picker visible and user stays null until
   * setUser is called.
   */
  public static void start(SuperActivity act, MarketingCard card) {
    Intent i = new Intent(act, BActivityMarketingInner.class);
    i.putExtra(EXTRA_CARD, App.instance.getDtoManager().save(card));
    act.startActivity(i);
  }

  /**
   * With a preset user, onCreateValid loads it and hides the user picker.
   */
  public static void start(SuperActivity act, MarketingCard card, User user) {
    Intent i = new Intent(act, BActivityMarketingInner.class);
    i.putExtra(EXTRA_CARD, App.instance.getDtoManager().save(card));
    i.putExtra(EXTRA_USER, App.instance.getDtoManager().save(user));
    act.startActivity(i);
  }

  /**
   * The keyboard is hidden before finishing so that it does not linger over the previous screen.
   */
  public void clickOutside() {
    SystemUtils.hideKeyboard(this);
    finish();
  }

  public User getUser_2() {
    return user;
  }

  /**
   * Forwards the typed text to the customers interactor; matches come back through the callback
   * set in onCreateValid, so this must not run before onCreateValid.
   */
  public void onUserNameChanged(String name) {
    this.usersInteractor.onInputChanged(name);
  }

  public void sendAll(String text, String title) {
    App.analytics(new AnalyticsEvent("BN_Marketing_ClickSendAll").param(AnalyticsEvent.AnalyticsParam.ExtraData, card.id));

    App.dispatch(() -> {
      BusinessMarketingInteractor interactor = new BusinessMarketingInteractor();
      return interactor.send(card, text, title);
    }, resultHandler);
  }

  public void sendCall() {
    App.analytics(new AnalyticsEvent("BN_Marketing_ClickCall").param(AnalyticsEvent.AnalyticsParam.ExtraData, card.id));

    ActivityIntentUtils.startDialNumber(this, App.string("GENERAL_SUPPORT_PHONE"));
  }

  /**
   * user may still be null here if none was preset or chosen. Analytics then logs 0, and the null
   * user is passed to send unchanged, so resultHandler's toast reflects whatever the interactor
   * returns.
   */
  public void sendUser(String subject, String text) {
    App.analytics(new AnalyticsEvent("BN_Marketing_ClickSendUser").param(AnalyticsEvent.AnalyticsParam.ExtraData, card.id)
                                                                  .param(AnalyticsEvent.AnalyticsParam.UserID, user == null ? 0 : user.getId()));

    App.dispatch(() -> {
      BusinessMarketingInteractor interactor = new BusinessMarketingInteractor();
      return interactor.send(card, text, subject, user);
    }, resultHandler);
  }

  /**
   * user must be non-null, because getId is read for the analytics event before the field is set.
   */
  public void setUser(User user) {
    App.analytics(new AnalyticsEvent("BN_Marketing_ChooseUser").param(AnalyticsEvent.AnalyticsParam.ExtraData, card.id)
                                                               .param(AnalyticsEvent.AnalyticsParam.UserID, user.getId()));

    this.user = user;
  }

  public void setUserId(long id) {
    // Searches only the customers the interactor has already loaded, so this depends on loadData
    // having filled that list.
    setUser(CollectionUtils.find(usersInteractor.getAllCustomers(), new IdPredicate<>(id)));
  }

  @Override
  protected void onCreateValid() throws DTOManager.DTOException {
    super.onCreateValid();

    view = new BActMarketingInnerView(this);

    setContentView(view);

    // The card must be loaded before bind, and before any click, because every analytics event
    // reads card.id.
    card = App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_CARD));

    if (getIntent().hasExtra(EXTRA_USER)) {
      user = App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_USER));

      view.hideUser();
    }

    view.bind(card);

    usersInteractor = new CustomersInteractor((result) -> view.bindUsers(result));

    // The returned true carries no data; customer results reach the view only through the callback
    // given to the interactor's constructor.
    App.dispatch(() -> {
      usersInteractor.loadData();
      return true;
    });
  }
}
