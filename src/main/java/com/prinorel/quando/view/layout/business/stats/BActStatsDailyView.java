/*
 * Shows statistics one day at a time on top of AgendaView, whose weeks strip, months header, pager
 * and interactor are inherited. The constructor restyles those inherited parts. Each pager page is
 * a StatsView filled with the business stats of the day at that pager position.
 */
package com.prinorel.quando.view.layout.business.stats;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.interactor.CalendarInteractor;
import com.prinorel.quando.interactor.business.BusinessStatsDailyInteractor;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.drawable.CheckeredPattern;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.LineDrawable;
import com.prinorel.quando.view.impl.calendar.AgendaView;
import com.prinorel.quando.view.impl.calendar.CalendarControllerInterface;

import org.joda.time.LocalDate;

public class BActStatsDailyView extends AgendaView {

	public BActStatsDailyView(Context context, CalendarControllerInterface controller, BusinessStatsDailyInteractor interactor) { // Day
		super(context, controller, interactor, true);
		CompatUtils.setBackground(weeks, new LineBackgroundDrawable(AppColors.grey3, LineDrawable.LineType.BottomHorizontal, AppColors.grey2));
		// Four colours are set on the weeks strip, in the order its setColors takes them.
		weeks.setColors(Color.WHITE, AppColors.grey5, AppColors.cyan, AppColors.grey1);
		CompatUtils.setBackground(months, new LineBackgroundDrawable(AppColors.grey3, LineDrawable.LineType.BottomHorizontal, AppColors.grey2));
		months.setTextColor(Color.WHITE);
		months.setArrowColor(Color.WHITE);

		CompatUtils.setBackground(pager, new CheckeredPattern());

	}

	@Override
	protected boolean getNewAnimatedState(int position) {
		// Reports false for every position, and bindPage in this class ignores its animated flag
		// in any case.
		return false;
	}

	/**
	 * The firstDay argument is ignored, and rebinding goes through the one-argument bind with the
	 * interactor alone.
	 */
	@Override
	public void bind(CalendarInteractor interactor, LocalDate firstDay) { // Day
		bind(interactor);
	}

	@Override
	protected View createPage() {
		// Every page is a new StatsView, and bindPage relies on that when it casts the view.
		return new StatsView(getContext());
	}

	/**
	 * The pager position is passed straight to interactor.getDay as a day index.
	 */
	@Override
	protected void bindPage(View view, int position, boolean animated) {
		((StatsView) view).bind(interactor.getDay(position).getAsBusinessStats());
	}

}
