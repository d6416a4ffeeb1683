/*
 * Shows statistics one month at a time: a year switcher and a half-year month strip sit above a
 * ViewPager that holds one StatsView page per month. Pager positions are the month indices of the
 * interactor's structure. Swiping to a page reports that month's date to the activity, and
 * selectDate pushes a date into all three parts. bind swaps in a new interactor and makes the
 * pager rebuild its pages. A shadow band is painted over the top edge after the children draw.
 */
package com.prinorel.quando.view.layout.business.stats;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.stats.BActivityStatsMonthly;
import com.prinorel.quando.controller.adapter.base.SuperPagerAdapter;
import com.prinorel.quando.interactor.business.BusinessStatsMonthlyInteractor;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.ShadowPaint;
import com.prinorel.quando.view.drawable.CheckeredPattern;

import org.joda.time.LocalDate;

public class BActStatsMonthlyView extends LinearLayout {
	private final BActivityStatsMonthly activity;

	private LinearLayout inner;
	private YearSwitcher years;
	private HalfYearPager months;
	private ViewPager pager;
	private SuperPagerAdapter<Integer> pagerAdapter;
	/**
	 * Not final because bind replaces it. The adapter callbacks read it on every call, so a new
	 * interactor affects later page counts and page contents.
	 */
	private BusinessStatsMonthlyInteractor interactor;

	public BActStatsMonthlyView(BActivityStatsMonthly activity, BusinessStatsMonthlyInteractor interactor) {
		super(activity);
		this.activity = activity;
		this.interactor = interactor;

		// createLL must run first, because the other create methods add their views to inner.
		// Their call order also sets the top-to-bottom order: years, then months, then pager.
		createLL();
		createYear();
		createMonths();
		createPager();

		CompatUtils.setBackground(pager, new CheckeredPattern());
	}

	public void bind(BusinessStatsMonthlyInteractor interactor) {
		this.interactor = interactor;
		// The adapter's getItemPosition returns POSITION_NONE, so notifyDataSetChanged makes the
		// pager drop and rebuild every page against the new interactor.
		this.pagerAdapter.notifyDataSetChanged();
		months.bind(interactor);
		pagerAdapter.forEachView(View::invalidate);
	}

	public void selectDate(LocalDate date) {
		// selectDate updates the year switcher, then the month strip, then the pager. If the page
		// changes, the pager's onPageSelected then reports the date back to the activity.
		years.bind(date, interactor.getStructure());
		months.select(interactor.getStructure().indicesOfHalfYearAndMonthInHalfYear(date));
		selectPagerDate(date);
	}

	public void selectPagerDate(LocalDate date) {
		// indexOfMonth is the reverse of dateForMonthIndex, which bindPage and onMoveToPage use.
		pager.setCurrentItem(interactor.getStructure().indexOfMonth(date));
	}

	private Paint shadowPaint;

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The paint is created on the first draw and reused afterwards.
		if (shadowPaint == null) shadowPaint = new ShadowPaint(Color.BLACK, 0);
		// Drawn after the children, so the 4 dp band spans the full width over the top of their
		// content.
		canvas.drawRect(0, 0, canvas.getWidth(), Density.cdp(4), shadowPaint);
	}

	/**
	 * Converts the position to a date, looks up that month in the interactor and binds its stats
	 * to the StatsView.
	 */
	private void bindPage(View view, int position) {
		((StatsView) view).bind(interactor.getMonth(interactor.getStructure().dateForMonthIndex(position)).getStats());
	}

	/////////////////////
	//
	// Object creation
	//
	/////////////////////

	private void createLL() {
		inner = new LinearLayout(getContext());
		inner.setOrientation(VERTICAL);
		this.addView(inner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private void createMonths() {
		months = new HalfYearPager(activity, interactor);
		inner.addView(months, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private View createPage() {
		StatsView dt = new StatsView(getContext());
		return dt;
	}

	private void createPager() {
		pager = new ViewPager(getContext());
		inner.addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// The page count comes from getPageCount, not from the adapter's data list.
		pagerAdapter = new SuperPagerAdapter<Integer>(getContext()) {

			@Override
			public int getCount() {
				return getPageCount();
			}

			@Override
			public int getItemPosition(Object object) {
				// Returning POSITION_NONE for every page makes each notifyDataSetChanged rebuild
				// all pages.
				return POSITION_NONE;
			}

			@Override
			protected View createView(LayoutInflater inflater, int position, ViewGroup container) {
				return createPage();
			}

			@Override
			protected void refreshView(int position, View view) {
				bindPage(view, position);
			}
		};
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				onMoveToPage(i);
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
		// An empty list is set as the adapter's data, and getCount does not read it.
		pagerAdapter.setData(new SafeList<Integer>());
		pager.setAdapter(pagerAdapter);
	}


	private void createYear() {
		years = new YearSwitcher(activity);
		inner.addView(years, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/////////////////////
	//
	// Business Logic
	//
	/////////////////////


	private int getPageCount() { // Month
		// For example, a structure that holds 24 months gives 24 pages.
		return interactor.getStructure().monthCount();
	}

	private void onMoveToPage(int position) { // Month
		// For example, landing on position 5 sends the activity the date the structure maps to
		// index 5.
		activity.selectDate(interactor.getStructure().dateForMonthIndex(position));
	}
}
