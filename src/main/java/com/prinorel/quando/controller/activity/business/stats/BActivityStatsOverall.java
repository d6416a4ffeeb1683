/*
 * Shows overall business statistics. The data is loaded through App.dispatch, and the view is
 * bound only in the completion callback, with the total stats and the years, months and days since
 * joining. Picking the daily or monthly tab starts that screen and finishes this one.
 */
package com.prinorel.quando.controller.activity.business.stats;

import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.business.BusinessStatsTotalInteractor;
import com.prinorel.quando.view.layout.business.stats.BActStatsOverallView;
import com.prinorel.quando.view.layout.business.stats.StatsActionBar;

public class BActivityStatsOverall extends BBaseActivityMainMenuActionBar
			implements StatsActionBar.StatsActionBarListener {
	private BusinessStatsTotalInteractor interactor;
	private BActStatsOverallView view;

	//Controller in
	@Override
	public void clickStatType(StatsActionBar.StatsType statType) {
		switch (statType) {
		case Daily:
			startActivity(new Intent(this, BActivityStatsDaily.class));
			finish();
			break;
		case Monthly:
			startActivity(new Intent(this, BActivityStatsMonthly.class));
			finish();
			break;
		case Overall:
			// This screen already shows the overall tab, so nothing changes.
			break;
		}
	}

	//Lifecycle
	@Override
	protected void onCreateValid() throws DTOManager.DTOException {
		super.onCreateValid();
		view = new BActStatsOverallView(this);
		setContentView(view);
		interactor = new BusinessStatsTotalInteractor();
		App.dispatch(() -> {
			interactor.loadData();
			return true;
		}, (res) -> view.bind(interactor.getTotalStats(), interactor.getYearsMonthsDaysSinceJoined()));
		App.analytics(new AnalyticsEvent("BN_Stats_OpenOverall"));
	}
	
	@Override
	protected View setupActionBar() {
		return new StatsActionBar(this, StatsActionBar.StatsType.Overall, this);
	}
}
