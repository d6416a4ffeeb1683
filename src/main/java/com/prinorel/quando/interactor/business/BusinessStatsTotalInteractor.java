/*
 * Holds the signed-in business's total statistics and computes how long ago the business was
 * created. loadData keeps the first entry of the returned list, and getTotalStats returns null
 * until loadData has run.
 */
package com.prinorel.quando.interactor.business;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessStats;
import com.prinorel.quando.request.business.GetBusinessStats;

import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class BusinessStatsTotalInteractor extends Interactor {

    private BusinessStats stats;

    public BusinessStats getTotalStats() {
        return stats;
    }

    public int[] getYearsMonthsDaysSinceJoined() {
        // Both ends are taken at the start of the day and split into years, months and days, so a
        // business created 1 year, 2 months and 3 days ago gives {1, 2, 3}.
        Period period = new Period(getBusiness().getCreatedDate().toDateTimeAtStartOfDay(),
                LocalDate.now().toDateTimeAtStartOfDay(), PeriodType.yearMonthDay());
        int years = period.getYears();
        int months = period.getMonths();
        int days = period.getDays();
        return new int[]{years, months, days};
    }

    public void loadData() {
        // Only the first entry is kept; an empty response makes get(0) throw
        // IndexOutOfBoundsException.
        stats = request(new GetBusinessStats(GetBusinessStats.StatsType.Total)).get(0);
    }

    private Business getBusiness() {
        return config.getBusinessManager().getBusinessUser().getBusiness();
    }

}
