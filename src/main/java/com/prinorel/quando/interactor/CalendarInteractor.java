/*
 * Keeps one CalendarWeek per start-of-week date. The start day comes from the user-side or
 * business-side locale. Lookups by day index, date or week index all go through
 * getWeek(LocalDate), which fetches or creates the cached week and then calls the subclass's
 * prepareWeek on every access. The right-to-left flag is read once and given to each new week.
 */
package com.prinorel.quando.interactor;

import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.calendar.CalendarDay;
import com.prinorel.quando.model.calendar.CalendarStructure;
import com.prinorel.quando.model.calendar.CalendarWeek;
import com.prinorel.quando.model.datetime.TimeUtils;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.LocalDate;

public abstract class CalendarInteractor
            extends Interactor {

    private final Map<LocalDate, CalendarWeek> weeksData = new HashMap<>();
    private final boolean forUserSide;
    private final CalendarStructure structure;
    private final boolean isRightToLeft;

    public CalendarInteractor(boolean forUserSide, CalendarStructure structure) {
        this.forUserSide = forUserSide;
        this.structure = structure;
        // Computed once here; weeks created later still use this value even if the locale changes.
        isRightToLeft = config.getLocaleManager().getLocale(forUserSide).uiLanguage.isRtl();
    }

    public final CalendarDay getDay(int index) {
        return getDay(getStructure().dateForDayIndex(index));
    }

    public final CalendarDay getDay(LocalDate date) {
        return getWeek(date).dayOf(date);
    }

    public final CalendarStructure getStructure() {
        return structure;
    }

    public final CalendarWeek getWeek(int weekIndex) {
        return getWeek(structure.dateForWeekIndex(weekIndex));
    }

    public final CalendarWeek getWeek(LocalDate date) {
        // Every date in the same week maps to the same start date, so all seven days share one
        // cached CalendarWeek.
        LocalDate startOfWeek = TimeUtils.startOfWeek(date,
                config.getLocaleManager().getLocale(forUserSide).country.startOfWeek);
        CalendarWeek week = weekOf(startOfWeek);
        // Runs on every access, including weeks already cached, so subclasses can update loading
        // state lazily.
        prepareWeek(startOfWeek, week);
        return week;
    }

    public abstract Business getBusiness();

    protected abstract void prepareWeek(LocalDate startOfWeek, CalendarWeek week);

    /**
     * Synchronized so two threads cannot both create and store a week for the same key;
     * prepareWeek in getWeek runs outside this lock.
     */
    private synchronized final CalendarWeek weekOf(LocalDate startOfWeek) {
        CalendarWeek week = weeksData.get(startOfWeek);
        if (week == null) {
            week = CalendarWeek.create(isRightToLeft, startOfWeek, getBusiness());
            weeksData.put(startOfWeek, week);
        }
        return week;
    }
}
