/*
 * Shows the business user's list of marketing cards. On creation it builds the view, asks
 * App.dispatch to run the interactor's root-card fetch, and hands the result to view.bind. It also
 * logs an open event. Tapping a card logs that card's id and opens the detail screen for it.
 */
package com.prinorel.quando.controller.activity.business.marketing;

import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.business.BusinessMarketingInteractor;
import com.prinorel.quando.model.marketing.MarketingCard;
import com.prinorel.quando.view.impl.actionbar.CustomActionBar;
import com.prinorel.quando.view.layout.business.marketing.BActMarketingView;

public class BActivityMarketing extends BBaseActivityMainMenuActionBar {
  private BActMarketingView view;
  private BusinessMarketingInteractor interactor;

  /**
   * Called with the tapped card. It logs the card id, then opens the detail screen through the
   * one-card start, so no customer is preset and the detail screen keeps its user picker.
   */
  public void clickAction(MarketingCard card) {
    App.analytics(new AnalyticsEvent("BN_Marketing_ClickCard").param(AnalyticsEvent.AnalyticsParam.ExtraData, card.id));

    BActivityMarketingInner.start(this, card);
  }

  @Override
  protected void onCreateValid() throws DTOManager.DTOException {
    super.onCreateValid();

    view = new BActMarketingView(this);

    setContentView(view);

    interactor = new BusinessMarketingInteractor();

    // The view and interactor are assigned first because the fetch lambda reads the interactor
    // field and the callback binds into the view.
    App.dispatch(() -> interactor.getRootMarketingCards(), (result) -> view.bind(result));

    App.analytics(new AnalyticsEvent("BN_Marketing_Open"));
  }

  @Override
  protected View setupActionBar() {
    CustomActionBar actionBar = new CustomActionBar(this);
    actionBar.setTitleKey("BSIDE_MARKETING");

    return actionBar;
  }
}
