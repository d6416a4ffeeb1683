/*
 * One page of the business week agenda: a ListView whose rows each hold up to seven appointments,
 * one per day column. bind turns a CalendarWeek into rows through BusinessWeekRowsBuilder and
 * hands them to the adapter. It also records the week's start date, which each row uses to work
 * out its column dates. The adapter is wrapped in TranslationYAdapterWrapper so row animations can
 * be switched on or off per bind.
 */
package com.prinorel.quando.view.layout.business.agenda;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Space;

import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.agenda.BActivityAgendaWeek;
import com.prinorel.quando.controller.adapter.base.SuperArrayAdapter;
import com.prinorel.quando.model.calendar.BusinessAgendaCalendarItem;
import com.prinorel.quando.model.calendar.BusinessWeek;
import com.prinorel.quando.model.calendar.BusinessWeekRow;
import com.prinorel.quando.model.calendar.BusinessWeekRowsBuilder;
import com.prinorel.quando.model.calendar.CalendarDay;
import com.prinorel.quando.model.calendar.CalendarWeek;
import com.prinorel.quando.view.anim.TranslationYAdapterWrapper;
import com.prinorel.quando.view.impl.calendar.AgendaLoadingPage;

import java.util.List;

import org.joda.time.LocalDate;

class WeekPage extends AgendaLoadingPage {
	private CalendarWeek calendarWeek;
	private ListView list;
	private final BActivityAgendaWeek activity;
	private final SuperArrayAdapter<BusinessWeekRow> adapter;
	private final TranslationYAdapterWrapper animationAdapter;
	private LocalDate startOfWeek;
	
	public WeekPage(BActivityAgendaWeek activity) {
		super(activity);
		this.activity = activity;
		adapter = createAdapter();
		createList();
		animationAdapter = new TranslationYAdapterWrapper(adapter, list);
		list.setAdapter(animationAdapter);
	}
	
	public void bind(CalendarWeek calendarWeek, boolean rtl, boolean animate) {
		// Skips rebuilding when the same CalendarWeek object is bound again without animation; the
		// check compares references, not contents.
		if(animate || calendarWeek != this.calendarWeek) {
			setLoading(calendarWeek.isLoading());
			this.calendarWeek = calendarWeek;
			// While the week is loading, the list keeps its previous rows and only the loading
			// state changes.
			if(!calendarWeek.isLoading()) {
				BusinessWeekRowsBuilder builder = new BusinessWeekRowsBuilder(rtl);
				for(CalendarDay day : calendarWeek.days) {
					// Only open days contribute appointments.
					if(day.isOpen()) {
						List<BusinessAgendaCalendarItem> dayItems = day.getAsBusinessAgendaCalendarItem();
						builder.addItems(dayItems, day.getDate());
					}
				}
				// Takes the week's start from the first day, so days must not be empty.
				BusinessWeek week = new BusinessWeek(calendarWeek.days[0].getDate());
				week.rows = builder.build();
				startOfWeek = week.start;
				adapter.setData(week.rows);
				if(animate) {
					animationAdapter.enableAnimations();
				} else {
					animationAdapter.disableAnimations();
				}
				list.setVisibility(VISIBLE);
			}
		}
	}
	
	public SuperArrayAdapter<BusinessWeekRow> createAdapter() {
		SuperArrayAdapter<BusinessWeekRow> adapter = new SuperArrayAdapter<BusinessWeekRow>(getContext()) {
			
			// No row is enabled as a list item, so the list itself does not react to taps; each
			// cell gets its own click listener in WeekRowView.
			@Override public boolean areAllItemsEnabled() {return false;}
			@Override public boolean isEnabled(int position) {return false;}
			@Override protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
				return new WeekRowView(WeekPage.this.activity);
			}
			
			@Override
			protected void populate(int pos, View convertView) {
				((WeekRowView) convertView).bind(getItem(pos), WeekPage.this.startOfWeek);
			}
		};
		return adapter;
	}
	
	
	/**
	 * null until a week that is not loading has been bound.
	 */
	public LocalDate getDate() {return startOfWeek;}
	
	private void createList() {
		list = new ListView(getContext());
		addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		Space footerForPlus = new Space(getContext());
		// Reserves 12 + 56 + 8 + 44 = 120dp of empty space after the last row so the final rows
		// can scroll further up.
		footerForPlus.setMinimumHeight(Density.cdp(12) + Density.cdp(56) + Density.cdp(8) + Density.cdp(44));
		Space headerForShadow = new Space(getContext());
		headerForShadow.setMinimumHeight(Density.cdp(4));
		
		// Neither spacer is selectable.
		list.addHeaderView(headerForShadow, null, false);
		list.addFooterView(footerForPlus, null, false);
		list.setFooterDividersEnabled(false);
	}
	
	
}
