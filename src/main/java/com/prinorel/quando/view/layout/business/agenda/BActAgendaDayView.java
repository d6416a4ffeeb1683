/*
 * Day-mode BusinessAgendaView whose pager pages are AgendaDayPage instances, one for each calendar
 * day. It rebinds live pages when a week's data arrives.
 */
package com.prinorel.quando.view.layout.business.agenda;

import android.view.View;

import com.prinorel.quando.controller.activity.business.agenda.BActivityAgendaDay;
import com.prinorel.quando.interactor.CalendarInteractor;
import com.prinorel.quando.interactor.business.BusinessCalendarInteractor;
import com.prinorel.quando.model.calendar.CalendarDay;
import com.prinorel.quando.model.calendar.CalendarWeek;
import com.prinorel.quando.view.impl.calendar.AgendaLoadingPage;

import org.joda.time.LocalDate;

public class BActAgendaDayView extends BusinessAgendaView {
    private final BActivityAgendaDay activity;

    public BActAgendaDayView(BActivityAgendaDay activity, BusinessAgendaController controller, BusinessCalendarInteractor interactor) {
        super(activity, controller, interactor, true);
        this.activity = activity;
    }

    /**
     * Each day of the loaded week is mapped to its pager position. Only pages the pager currently
     * holds are rebound, with animation, and their positions are then added to animated.
     */
    @Override
    public void bind(CalendarInteractor interactor, LocalDate startOfWeek) {
        CalendarWeek week = interactor.getWeek(startOfWeek);
        for (CalendarDay day : week.days) {
            final int pos = interactor.getStructure().indexOfDay(day.getDate());
            final View v = pagerAdapter.getActiveViewAtPosition(pos);
            if (v != null) {
                bindPage(v, pos, true);
                animated.add(pos);
            }
        }
    }

    @Override
    protected void bindPage(View v, int pos, boolean animate) {
        ((AgendaDayPage)v).bind(interactor.getDay(pos), animate);
    }

    @Override
    protected AgendaLoadingPage createPage() {
        return new AgendaDayPage(activity);
    }

    @Override
    protected boolean getNewAnimatedState(int pos) {
        // A page's animated state becomes true once its day has stopped loading.
        return !interactor.getDay(pos).isLoading();
    }

    @Override
    protected boolean shouldShowToday(LocalDate date) {
        // Returns false only when the date equals today's date on the device clock.
        return !date.equals(LocalDate.now());
    }

}
