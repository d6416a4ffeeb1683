/*
 * Lists the business's happy-hour promotions and leads to creating, viewing or sharing one. A
 * single PromotionsInteractor is created in onCreateValid and shared by every handler;
 * onResumeValid reloads its data on each resume and binds the whole interactor to the view, so
 * promotions created or stopped on other screens appear when the user returns. clickPlus allows a
 * new happy hour only while no promotion is active.
 */
package com.prinorel.quando.controller.activity.business.happy;

import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.SharingInteractor;
import com.prinorel.quando.interactor.business.PromotionsInteractor;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.cards.PromotionCardListener;
import com.prinorel.quando.view.impl.actionbar.CustomActionBar;
import com.prinorel.quando.view.layout.business.happy.BActHappyHoursView;

public class BActivityHappyHours extends BBaseActivityMainMenuActionBar implements PromotionCardListener {

	private BActHappyHoursView view;
	/**
	 * Created in onCreateValid; the click handlers read its active promotion, so they assume it
	 * exists.
	 */
	private PromotionsInteractor interactor;

	public void clickActivePromotion() {
		// Opens the details screen for whatever promotion the interactor currently reports as
		// active.
		BActivityHappyHourDetails.start(this, interactor.getActivePromotion());
	}

	public void clickPlus() {
		App.analytics(new AnalyticsEvent("BN_HappyHours_ClickAdd"));
		// A null active promotion means none is running, so creating one is allowed; otherwise a
		// toast says only one may run at a time.
		if (interactor.getActivePromotion() == null) {
			startActivity(new Intent(this, BActivityNewHappyHour.class));
		}
		else {
			UIUtils.toastKey("BTOAST_HAPPY_ONLY_ONE");
		}
	}

	public void clickPromotion(Promotion result) {
		App.analytics(new AnalyticsEvent("BN_HappyHours_ClickHappyHour")
			.param(AnalyticsEvent.AnalyticsParam.PromotionID, result.getId())
		);
		BActivityHappyHourDetails.start(this, result);
	}

	@Override
	public void clickSharePromotion(Promotion promotion) {
		// The shared link is built from the promotion id alone, so it does not depend on any other
		// promotion fields.
		ActivityIntentUtils.startShareUrl(this,
			new SharingInteractor().getPromotionUrl(promotion.getId())
		);
	}

	@Override
	protected void onCreateValid() throws DTOManager.DTOException {
		super.onCreateValid();
		view = new BActHappyHoursView(this);
		setContentView(view);
		interactor = new PromotionsInteractor();

		App.analytics(new AnalyticsEvent("BN_HappyHours_Open"));
	}

	@Override
	protected void onResumeValid() {
		super.onResumeValid();
		// loadData runs as the dispatched task, and the view is bound only in the result handler,
		// after the data has loaded.
		App.dispatch(
			() -> {
				interactor.loadData();
				return true;
			},
			(result) -> view.bind(interactor)
		);
	}

	@Override
	protected View setupActionBar() {
		CustomActionBar bar = new CustomActionBar(this);
		bar.setTitleKey("BSIDE_HAPPY_HOURS");
		return bar;
	}
}
