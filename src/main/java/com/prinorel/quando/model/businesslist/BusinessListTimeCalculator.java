/*
 * Computes per-business next-free times through a MultiSchedulesInteractor built by loadData and
 * caches the resulting map. loadData must run before computeAvailability, which must run before
 * get. loadData also clears the cached interval, so the next computeAvailability recomputes even
 * if the search parameters have not changed.
 */
package com.prinorel.quando.model.businesslist;

import com.prinorel.quando.interactor.MultiSchedulesInteractor;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.subservice.Subservice;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Interval;

/**
 * Holds each business's next free time and recomputes it only when the businesses, the searched
 * interval or the summed subservice durations change.
 */
public class BusinessListTimeCalculator {

    /**
     * Built by loadData from the current businesses. findNextFree dereferences it, so loadData
     * must run before computeAvailability.
     */
    private MultiSchedulesInteractor multiScheduleInteractor;
    /**
     * Stays null until the first computeAvailability. get needs that call first, and the getter
     * returns null until then.
     */
    private Map<Long, DateTime> computedAvailabilityByBusinessId;

    private Interval lastAvailabilityInterval = null;
    private Duration lastSubservicesDuration = null;
    /**
     * An empty interval at epoch marks that no specific time was requested: the search then starts
     * now and uses the summed subservice durations.
     */
    private static final Interval ZERO = new Interval(0,0);

    public BusinessListTimeCalculator() {
    }

    public void computeAvailability(BusinessListParams params) {

        Interval toFindInterval = ZERO;

        if (params.isFilterByAvailabilitySpecific()) {
            toFindInterval = params.getFilterByAvailabilitySpecificInterval();
        }

        // With a specific interval, the interval's own length is the duration, so the subservice
        // sum is pinned to zero and changing subservices alone causes no recompute.
        Duration subservicesDuration = toFindInterval.equals(ZERO)
                ? sumSubserviceDurations(params) : Duration.ZERO;

        // Example: the interval stays ZERO and subservices of 30 and 45 minutes give 75 minutes.
        // Adding a 15-minute one makes 90, which differs from the cached value and triggers
        // findNextFree.
        if (!toFindInterval.equals(lastAvailabilityInterval)
                || !subservicesDuration.equals(lastSubservicesDuration)) {
            lastAvailabilityInterval = toFindInterval;
            lastSubservicesDuration = subservicesDuration;
            computedAvailabilityByBusinessId = findNextFree(params, toFindInterval);
        }
    }

    public DateTime get(long businessId) {
        return computedAvailabilityByBusinessId.get(businessId);
    }

    public Map<Long, DateTime> getComputedAvailabilityByBusinessId() {
        return computedAvailabilityByBusinessId;
    }

    public void loadData(List<Business> businesses) {
        multiScheduleInteractor = MultiSchedulesInteractor.createForNextFree(businesses);
        // Clearing the cached interval forces the next computeAvailability to recompute, since no
        // interval equals null.
        lastAvailabilityInterval = null;
    }

    private Duration sumSubserviceDurations(BusinessListParams params) {
        Duration sum = Duration.ZERO;
        for (Subservice subservice : params.getFilterSubservices()) {
            sum = sum.plus(subservice.getDuration());
        }
        return sum;
    }

    private Map<Long,DateTime> findNextFree(BusinessListParams params, Interval interval) {

        Duration duration;
        DateTime start;

        if (interval.equals(ZERO)) {

            // The start is taken when the map is computed, and a cached map keeps that start until
            // the interval or duration changes.
            start = DateTime.now();
            duration = sumSubserviceDurations(params);

        } else {
            start = interval.getStart();
            duration = interval.toDuration();
        }

        return multiScheduleInteractor.getNextFree(start,duration);
    }

}
