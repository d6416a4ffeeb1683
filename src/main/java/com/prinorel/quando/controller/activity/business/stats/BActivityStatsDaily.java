/*
 * Shows daily business statistics on a calendar, starting from the date in an optional DTO-manager
 * extra or from today. Every date change goes through selectDate(), which passes the date through
 * the structure's bounded() before storing it and moving the view. Data is loaded through
 * App.dispatch: the view is bound once straight away and again when loading completes. Picking the
 * monthly or overall tab starts that activity and finishes this one.
 */
package com.prinorel.quando.controller.activity.business.stats;

import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.business.BusinessStatsDailyInteractor;
import com.prinorel.quando.model.calendar.CalendarDay;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.view.impl.calendar.CalendarControllerInterface;
import com.prinorel.quando.view.layout.business.stats.BActStatsDailyView;
import com.prinorel.quando.view.layout.business.stats.StatsActionBar;

import org.joda.time.LocalDate;

public class BActivityStatsDaily extends BBaseActivityMainMenuActionBar
			implements StatsActionBar.StatsActionBarListener, CalendarControllerInterface {
	public static final String EXTRA_DATE = BActivityStatsDaily.class.getName()+".EXTRA_DATE";
	
	private BusinessStatsDailyInteractor interactor;
	private BActStatsDailyView view;
	
	private LocalDate currentDate;
	
	public static void startWithDate(SuperActivity act, LocalDate date) {
		Intent extras = new Intent();
		extras.putExtra(EXTRA_DATE, App.instance.getDtoManager().save(date));
		ActivityIntentUtils.startActivityClearTopSingleTop(act, BActivityStatsDaily.class, extras);
	}

	//Controller in
	@Override
	public void clickDayInWeek(int weekIndex, int dayInWeekIndex) {
		selectDate(interactor.getStructure().dateForIndicesOfWeekAndDayInWeek(weekIndex, dayInWeekIndex));
	}
	@Override
	public void clickStatType(StatsActionBar.StatsType statType) {
		switch (statType) {
		// This screen already shows the daily tab, so nothing changes.
		case Daily: break;
		case Monthly:
			startActivity(new Intent(this, BActivityStatsMonthly.class));
			finish();
			break;
		case Overall:
			startActivity(new Intent(this, BActivityStatsOverall.class));
			finish();
			break;
		}
	}
	@Override
	public boolean isDayActive(CalendarDay day) {
		return !day.isEmptyStats();
	}
	@Override
	public void moveMonthBack(LocalDate currentDate) {
		// Jumps to the first day of the previous month. From the 31st of a month that follows a
		// shorter one, Joda's minusMonths clamps to the last day of the shorter month, and
		// withDayOfMonth(1) then gives its 1st. selectDate() stores the result in the field.
		currentDate = currentDate.minusMonths(1).withDayOfMonth(1);
		selectDate(currentDate);
	}		
	@Override
	public void moveMonthForward(LocalDate currentDate) {
		currentDate = currentDate.plusMonths(1).withDayOfMonth(1);
		selectDate(currentDate);
	}	
	
	public void selectDate(LocalDate date) {
		// The bounded date, not the requested one, is both stored and shown, so currentDate and
		// the view stay in step.
		LocalDate boundedDate = interactor.getStructure().bounded(date);
		currentDate = boundedDate;
		view.selectDate(boundedDate);
	}

	//Lifecycle
	@Override
	protected void onCreateValid() throws DTOManager.DTOException {
		super.onCreateValid();
		//Init
		interactor = new BusinessStatsDailyInteractor();
		currentDate = LocalDate.now();
		if (getIntent().hasExtra(EXTRA_DATE))
			currentDate = App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_DATE));
		view = new BActStatsDailyView(this, this, interactor);
		setContentView(view);
		App.dispatch(() -> {
			interactor.loadData();
			return true;
		}, (res) -> view.bind(interactor));
		// Binding before the background load finishes lets the calendar be shown and lets
		// selectDate() move it straight away. The completion callback binds again with the loaded
		// data.
		view.bind(interactor);
		selectDate(currentDate);
		App.analytics(new AnalyticsEvent("BN_Stats_OpenDaily"));
	}
	
	@Override
	protected View setupActionBar() {
		return new StatsActionBar(this, StatsActionBar.StatsType.Daily, this);
	}
	
}
