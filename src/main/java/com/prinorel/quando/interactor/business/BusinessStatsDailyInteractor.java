/*
 * Fills a daily business statistics calendar, built from the daily stats structure, with each
 * day's statistics entry. loadData fetches the daily stats. prepareWeek, the CalendarInteractor
 * hook, fills a week only after stats have loaded and while the week is still marked loading, then
 * clears that flag so the week is not filled again.
 */
package com.prinorel.quando.interactor.business;

import com.prinorel.quando.interactor.CalendarInteractor;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessStats;
import com.prinorel.quando.model.calendar.CalendarDay;
import com.prinorel.quando.model.calendar.CalendarStructure;
import com.prinorel.quando.model.calendar.CalendarWeek;
import com.prinorel.quando.request.business.GetBusinessStats;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.joda.time.LocalDate;

public class BusinessStatsDailyInteractor extends CalendarInteractor {

    private List<BusinessStats> stats;

    public BusinessStatsDailyInteractor() {
        super(false, CalendarStructure.createForBusinessStatsDaily());
    }

    @Override
    public Business getBusiness() {
        return config.getBusinessManager().getBusinessUser().getBusiness();
    }

    public void loadData() {
        stats = request(new GetBusinessStats(GetBusinessStats.StatsType.Daily));
    }

    @Override
    protected void prepareWeek(LocalDate startOfWeek, CalendarWeek week) {
        // If stats have not loaded yet, the week stays loading so that a later call can fill it.
        if (stats != null && week.isLoading()) {
            for (CalendarDay day : week.days) {
                // A linear search by exact date. When no entry matches, stat is null and the day's
                // items are built from a one-element array holding that null.
                BusinessStats stat = CollectionUtils.find(stats, s -> s.date.equals(day.getDate()));
                day.setItems(SafeList.asList(new BusinessStats[]{stat}));
            }
            week.setLoading(false);
        }
    }
}
