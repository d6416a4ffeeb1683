/*
 * Provides half-year calendar blocks of monthly business statistics, cached by each half-year's
 * start date. getHalfYear creates and caches a block the first time it is asked for. Once loadData
 * has fetched stats, it fills each month of a block that is still loading with its matching entry.
 * getMonth resolves a date to its month through that same block.
 */
package com.prinorel.quando.interactor.business;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.business.BusinessStats;
import com.prinorel.quando.model.calendar.CalendarHalfYear;
import com.prinorel.quando.model.calendar.CalendarMonth;
import com.prinorel.quando.model.calendar.CalendarStructure;
import com.prinorel.quando.request.business.GetBusinessStats;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.joda.time.LocalDate;

public class BusinessStatsMonthlyInteractor extends Interactor {

    /**
     * The cache is never cleared, so blocks built earlier stay in place across later loadData
     * calls.
     */
    private final Map<LocalDate, CalendarHalfYear> halfYearData;
    private final CalendarStructure structure;
    private List<BusinessStats> stats;

    public BusinessStatsMonthlyInteractor() {
        halfYearData = new HashMap<>();
        structure = CalendarStructure.createForBusinessStatsMonthly();
    }

    public CalendarHalfYear getHalfYear(LocalDate date) {
        LocalDate startDate = CalendarStructure.getStartOfHalfYear(date);
        CalendarHalfYear halfYear = halfYearData.get(startDate);
        // The right-to-left flag is read only when a block is created; cached blocks keep their
        // original direction.
        if (halfYear == null) {
            halfYear = CalendarHalfYear.create(config.getLocaleManager().getLocale(false).uiLanguage.isRtl(),
                    startDate);
            halfYearData.put(startDate, halfYear);
        }
        // A block asked for before loadData, or while stats are empty, stays loading and is filled
        // by a later call once stats arrive.
        if (!CollectionUtils.isEmpty(stats) && halfYear.isLoading()) {
            populate(halfYear);
        }
        return halfYear;
    }

    public CalendarMonth getMonth(LocalDate date) {
        // Moving to the first of the month, for example from 17 Mar to 1 Mar, matches the month
        // keys used by the block.
        date = date.withDayOfMonth(1);
        CalendarHalfYear halfYear = getHalfYear(date);
        return halfYear.monthOf(date);
    }

    public CalendarStructure getStructure() {
        return structure;
    }

    public void loadData() {
        stats = request(new GetBusinessStats(GetBusinessStats.StatsType.Monthly));
    }

    private void populate(CalendarHalfYear halfYear) {
        for (CalendarMonth m : halfYear.months) {
            // Months with no matching stats entry get null.
            BusinessStats found = CollectionUtils.find(stats, s -> s.date.equals(m.getDate()));
            m.setStats(found);
        }
        halfYear.setLoading(false);
    }
}
