/*
 * Holds the mutable filter and sort settings for a business list, which BusinessListFilter reads
 * through the is/get accessors. Most setters return this, so calls can be chained. The
 * availability filter has two mutually exclusive modes, now and a specific interval. The interval
 * is stored apart from its on flag, so it survives being switched off and can be reactivated. Type
 * and subservice filters are lists matched by id, and a price range only takes effect while at
 * least one subservice is selected.
 */
package com.prinorel.quando.model.businesslist;

import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.model.business.BusinessType;
import com.prinorel.quando.model.datetime.LocalTimeRange;
import com.prinorel.quando.model.datetime.TimeUtils;
import com.prinorel.quando.model.predicate.IdPredicate;
import com.prinorel.quando.model.subservice.Subservice;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class BusinessListParams {

    /**
     * The getters hand out this list itself, so changes made through them alter the filter.
     */
    private final List<BusinessType> filterTypes = new SafeList<>();
    private final List<Subservice> filterSubservices = new SafeList<>();
    /**
     * Null means no price filter.
     */
    private IntRange filterPriceRange = null;
    private Interval filterByAvailabilitySpecificInterval;
    private BusinessListSortType sortType = BusinessListSortType.Relevancy;
    private boolean filterByAvailabilityNow = false;
    private boolean filterByAvailabilitySpecific = false;
    /**
     * Both location flags start true, so static and portable businesses are all included by
     * default.
     */
    private boolean filterIncludeLocationPortable = true;
    private boolean filterIncludeLocationStatic = true;
    private boolean filterFriends = false;

    public BusinessListParams() {
        // Seeds a default interval of today, from the current time to one hour later, so the
        // date-only and time-only setters have a start and end to copy. The second call then
        // switches the specific filter back off. The interval is still null on this first call, so
        // the end-before-start check is skipped; this matters at 23:30, when the end of 00:30 is
        // before the start.
        setFilterByAvailabilitySpecific(LocalDate.now(), LocalTime.now(), LocalTime.now().plusHours(1));
        filterRemoveAvailabilitySpecificInterval();
    }

    /**
     * Duplicates are not checked here; removal by id drops every copy.
     */
    public BusinessListParams filterAddSubservice(Subservice sub) {
        filterSubservices.add(sub);
        return this;
    }

    public BusinessListParams filterAddType(BusinessType type) {
        filterTypes.add(type);
        return this;
    }

    public BusinessListParams filterByAvailabilityNow() {
        // Choosing one availability mode clears the other.
        filterByAvailabilitySpecific = false;
        filterByAvailabilityNow = true;
        return this;
    }

    /**
     * Reactivates the last stored interval without changing it.
     */
    public BusinessListParams filterByAvailabilitySpecificInterval() {
        filterByAvailabilityNow = false;
        filterByAvailabilitySpecific = true;
        return this;
    }

    public BusinessListParams filterByAvailabilitySpecificInterval(Interval interval) {
        filterByAvailabilitySpecificInterval = interval;
        filterByAvailabilityNow = false;
        filterByAvailabilitySpecific = true;
        return this;
    }

    public BusinessListParams filterByPrices(IntRange priceRange) {
        // The range is stored even with no subservices selected, but isFilterByPrice ignores it
        // until one is added.
        filterPriceRange = priceRange;
        return this;
    }

    public BusinessListParams filterFriends() {
        filterFriends = true;
        return this;
    }

    public BusinessListParams filterIncludeLocationPortable() {
        filterIncludeLocationPortable = true;
        return this;
    }

    public BusinessListParams filterIncludeLocationStatic() {
        filterIncludeLocationStatic = true;
        return this;
    }

    public BusinessListParams filterRemoveAvailabilityNow() {
        filterByAvailabilityNow = false;
        return this;
    }

    public BusinessListParams filterRemoveAvailabilitySpecificInterval() {
        filterByAvailabilitySpecific = false;
        return this;
    }

    public BusinessListParams filterRemoveFriends() {
        filterFriends = false;
        return this;
    }

    public BusinessListParams filterRemoveLocationPortable() {
        filterIncludeLocationPortable = false;
        return this;
    }

    public BusinessListParams filterRemoveLocationStatic() {
        filterIncludeLocationStatic = false;
        return this;
    }

    public BusinessListParams filterRemovePrices() {
        filterPriceRange = null;
        return this;
    }

    public BusinessListParams filterRemoveSubservice(Subservice sub) {
        // filterInverse keeps only entries that fail the predicate, so every subservice sharing
        // the given id is removed.
        CollectionUtils.filterInverse(filterSubservices, new IdPredicate(sub.getId()));
        return this;
    }

    public BusinessListParams filterRemoveType(BusinessType type) {
        CollectionUtils.filterInverse(filterTypes, new IdPredicate(type.getId()));
        return this;
    }

    public Interval getFilterByAvailabilitySpecificInterval() {
        return filterByAvailabilitySpecificInterval;
    }

    public IntRange getFilterPrices() {
        return filterPriceRange;
    }

    public List<Subservice> getFilterSubservices() {
        return filterSubservices;
    }

    public List<BusinessType> getFilterTypes() {
        return filterTypes;
    }

    public BusinessListSortType getSortType() {
        return sortType;
    }

    public boolean isFilterActive() {
        // Location counts as active when a flag is off, because both flags on is the unrestricted
        // default. A subservice selection alone does not make this true.
        return isFilterByAvailabilityNow() ||
                isFilterByAvailabilitySpecific() ||
                !isFilterIncludeLocationPortable() ||
                !isFilterIncludeLocationStatic() ||
                isFilterByPrice() ||
                isFilterByType() ||
                isFilterFriends();
    }

    public boolean isFilterByAvailabilityNow() {
        return filterByAvailabilityNow;
    }

    public boolean isFilterByAvailabilitySpecific() {
        return filterByAvailabilitySpecific;
    }

    public boolean isFilterByPrice() {
        // For example, a range set with an empty subservice list gives false here, so the price
        // check is skipped.
        return isFilterBySubservice() && filterPriceRange != null;
    }

    public boolean isFilterBySubservice() {
        return !filterSubservices.isEmpty();
    }

    public boolean isFilterBySubservice(Subservice subservice) {
        return CollectionUtils.exists(filterSubservices, new IdPredicate(subservice.getId()));
    }

    public boolean isFilterByType() {
        return !filterTypes.isEmpty();
    }

    public boolean isFilterByType(BusinessType type) {
        return CollectionUtils.exists(filterTypes, new IdPredicate(type.getId()));
    }

    public boolean isFilterFriends() {
        return filterFriends;
    }

    public boolean isFilterIncludeLocationPortable() {
        return filterIncludeLocationPortable;
    }

    public boolean isFilterIncludeLocationStatic() {
        return filterIncludeLocationStatic;
    }

    public boolean setFilterByAvailabilitySpecificInterval(LocalDate date) {
        // Keeps the current start and end times and moves the interval to the given date. It needs
        // a non-null interval, which the constructor sets up.
        return setFilterByAvailabilitySpecific(date, filterByAvailabilitySpecificInterval.getStart().toLocalTime(), filterByAvailabilitySpecificInterval.getEnd().toLocalTime());
    }

    public boolean setFilterByAvailabilitySpecificInterval(LocalTime start, LocalTime end) {
        // Keeps the current interval's start date and replaces the times. It returns false and
        // changes nothing when end is before start.
        return setFilterByAvailabilitySpecific(filterByAvailabilitySpecificInterval.getStart().toLocalDate(), start, end);
    }

    public BusinessListParams setSort(BusinessListSortType sort) {
        this.sortType = sort;
        return this;
    }

    private boolean setFilterByAvailabilitySpecific(LocalDate date, LocalTime startTime, LocalTime endTime) {
        boolean result;

        // The order check runs on the raw times before rounding, and is skipped while no interval
        // exists yet.
        if ((filterByAvailabilitySpecificInterval != null) && endTime.isBefore(startTime)) {
            result = false;
        } else {
            // Both ends go through TimeUtils.roundUpTruncateToMidnight with 15 before
            // LocalTimeRange turns them into an Interval on the given date.
            LocalTimeRange interval = new LocalTimeRange(
                    TimeUtils.roundUpTruncateToMidnight(startTime, 15),
                    TimeUtils.roundUpTruncateToMidnight(endTime, 15)
            );

            // Besides storing the interval, this turns the specific filter on and the now filter
            // off.
            filterByAvailabilitySpecificInterval(interval.toInterval(date));

            result = true;
        }

        return result;
    }
}
