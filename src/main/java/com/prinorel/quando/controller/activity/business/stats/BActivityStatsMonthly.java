/*
 * Shows monthly business statistics grouped by half-year and switched one year at a time. Picking
 * a month opens the daily screen at that month and closes this one. The data is loaded through
 * App.dispatch, and only its completion callback binds the view and applies selectDate(). Until
 * then currentDate is today's date and has not yet passed through bounded().
 */
package com.prinorel.quando.controller.activity.business.stats;

import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.business.BusinessStatsMonthlyInteractor;
import com.prinorel.quando.view.layout.business.stats.BActStatsMonthlyView;
import com.prinorel.quando.view.layout.business.stats.StatsActionBar;
import com.prinorel.quando.view.layout.business.stats.YearSwitcherListener;

import org.joda.time.LocalDate;

public class BActivityStatsMonthly extends BBaseActivityMainMenuActionBar
		implements StatsActionBar.StatsActionBarListener, YearSwitcherListener {
	private BusinessStatsMonthlyInteractor interactor;
	private BActStatsMonthlyView view;

	private LocalDate currentDate = LocalDate.now();

	//Controller in
	@Override
	public void clickStatType(StatsActionBar.StatsType statType) {
		switch (statType) {
		case Daily:
			startActivity(new Intent(this, BActivityStatsDaily.class));
			finish();
			break;
		case Monthly:
			// This screen already shows the monthly tab, so nothing changes.
			break;
		case Overall:
			startActivity(new Intent(this, BActivityStatsOverall.class));
			finish();
			break;
		}
	}
	@Override
	public void moveYearBack(LocalDate currentDate) {
		// Moving a year lands on 1 January of that year, and selectDate() then stores the bounded
		// result in the field.
		currentDate = currentDate.minusYears(1).withMonthOfYear(1).withDayOfMonth(1);
		selectDate(currentDate);
	}
	@Override
	public void moveYearForward(LocalDate currentDate) {
		currentDate = currentDate.plusYears(1).withMonthOfYear(1).withDayOfMonth(1);
		selectDate(currentDate);
	}
	public void onClickMonthInYear(int monthInHalfYearIndex) {
		// The half-year index is taken from currentDate, so the month index is resolved within the
		// half-year shown at the time of the click.
		LocalDate date = interactor.getStructure().dateForIndicesOfHalfYearAndMonthInHalfYear(
				interactor.getStructure().indexOfHalfYear(currentDate), monthInHalfYearIndex);
		BActivityStatsDaily.startWithDate(this, date);
		finish();
	}
	
	public void selectDate(LocalDate date) {
		LocalDate boundedDate = interactor.getStructure().bounded(date);
		currentDate = boundedDate;
		view.selectDate(boundedDate);
	}

	//Lifecycle
	@Override
	protected void onCreateValid() throws DTOManager.DTOException {
		super.onCreateValid();
		interactor = new BusinessStatsMonthlyInteractor();
		view = new BActStatsMonthlyView(this, interactor);
		setContentView(view);
		App.dispatch(() -> {
			interactor.loadData();
			return true;
		}, (res) -> {
			view.bind(interactor);
			selectDate(currentDate);
		});
		App.analytics(new AnalyticsEvent("BN_Stats_OpenMonthly"));
	}
	
	@Override
	protected View setupActionBar() {
		return new StatsActionBar(this, StatsActionBar.StatsType.Monthly, this);
	}
}
