/*
 * Shows one happy-hour promotion and lets the business stop it. The promotion is not put into the
 * Intent directly: start saves it in the DTO manager and passes the returned key, which
 * onCreateValid loads back into the promotion field. The subtitle says whether the promotion is
 * current or past. clickStop stops the promotion through PromotionsInteractor, then shows a toast
 * and closes the screen.
 */
package com.prinorel.quando.controller.activity.business.happy;

import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.business.PromotionsInteractor;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.impl.actionbar.SubtitleActionBar;
import com.prinorel.quando.view.layout.business.happy.BActHappyHourDetailsView;

public class BActivityHappyHourDetails extends BBaseActivityMainMenuActionBar {

	private static final String EXTRA_PROMOTION = BActivityHappyHourDetails.class.getName() + ".EXTRA_PROMOTION";
	private BActHappyHourDetailsView view;
	private Promotion promotion;
	/**
	 * Kept as a field because setupActionBar creates it and onCreateValid later sets its subtitle.
	 */
	private SubtitleActionBar bar;

	public static void start(SuperActivity activity, Promotion promotion) {
		Intent i = new Intent(activity, BActivityHappyHourDetails.class);
		// The extra holds only the key returned by the DTO manager; the Promotion object itself is
		// recovered from that key in onCreateValid.
		i.putExtra(EXTRA_PROMOTION, App.instance.getDtoManager().save(promotion));
		activity.startActivity(i);
	}

	public void clickStop() {
		App.analytics(new AnalyticsEvent("BN_HappyDetails_ClickStop"));
		App.dispatch(
			() -> {
				// Runs as the task given to App.dispatch; the toast and finish below are the
				// handler that follows it, so the screen closes only after stopPromotion returns.
				new PromotionsInteractor().stopPromotion(promotion);
				return true;
			},
			(o) -> {
				UIUtils.toastKey("BTOAST_HAPPY_STOPPED");
				finish();
			}
		);
	}

	@Override
	protected void onCreateValid() throws DTOManager.DTOException {
		super.onCreateValid();
		promotion = (Promotion) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_PROMOTION));
		view = new BActHappyHourDetailsView(this);
		setContentView(view);
		view.bind(promotion);

		// Uses bar, which this line expects setupActionBar to have already created.
		bar.setSubtitleKey(promotion.isActive() ? "BHAPPY_CURRENT_TITLE" : "BHAPPY_PAST_TITLE");

		App.analytics(new AnalyticsEvent("BN_HappyDetails_Open")
			.param(AnalyticsEvent.AnalyticsParam.PromotionID, promotion.getId())
		);
	}

	@Override
	protected View setupActionBar() {
		bar = new SubtitleActionBar(this);
		bar.setTitleKey("BHAPPY_TITLE");
		return bar;
	}
}
