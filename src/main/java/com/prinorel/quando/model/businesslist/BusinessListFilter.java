/*
 * Decides whether a business passes the list filters by joining six checks with AND, each driven
 * by flags in a BusinessListParams. The availability and price checks read per-business maps keyed
 * by business id, supplied at construction. The friends check reads the global Config data holder.
 * Short-circuiting stops at the first failing check, in the order location, friends, type,
 * subservice, availability, price.
 */
package com.prinorel.quando.model.businesslist;

import com.prinorel.quando.Config;
import com.prinorel.quando.model.FacebookData;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.predicate.IdPredicate;
import com.prinorel.quando.model.predicate.SubserviceInBusinessesPredicate;
import com.prinorel.quando.utils.SafeList;

import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Interval;

public class BusinessListFilter implements Predicate<Business> {

    private final BusinessListParams params;
    private final Map<Long, DateTime> availabilityByBusinessId;
    private final Map<Long, IntRange> priceByBusinessId;

    public BusinessListFilter(BusinessListParams params, Map<Long, DateTime> availabilityByBusinessId, Map<Long, IntRange> priceByBusinessId) {
        this.params = params;
        this.availabilityByBusinessId = availabilityByBusinessId;
        this.priceByBusinessId = priceByBusinessId;
    }

    @Override
    public boolean evaluate(Business biz) {
        return byLocation(biz) &&
                byFriends(biz) &&
                byType(biz) &&
                bySubservice(biz) &&
                byAvailability(biz) &&
                byPrice(biz);
    }

    private boolean byAvailability(Business biz) {
        // A specific interval wins over the now filter when both flags are set. The now window
        // starts at the current instant and lasts one hour, so at 14:10 it covers 14:10 up to
        // 15:10.
        return params.isFilterByAvailabilitySpecific() ?
                isIntervalContainsAvailability(biz, params.getFilterByAvailabilitySpecificInterval()) :
                params.isFilterByAvailabilityNow() ?
                        isIntervalContainsAvailability(biz, new Interval(DateTime.now(), Duration.standardHours(1))) :
                        true;
    }

    private boolean byFriends(Business biz) {
        boolean result = true;

        if (params.isFilterFriends()) {
            FacebookData data = Config.get().getDataHolder().getFacebookData();
            // A business is kept if at least one friend favorited or reviewed it; it is rejected
            // only when both counts are zero or less.
            if ((data.getNumberOfFriendsFavorited(biz.getId()) <= 0) && (data.getNumberOfFriendsReviewed(biz.getId()) <= 0)) {
                result = false;
            }
        }

        return result;
    }

    private boolean byLocation(Business biz) {
        // Unlike the other checks this one has no pass-through: with both include flags off, every
        // business fails.
        return params.isFilterIncludeLocationStatic() && biz.isStaticOrBoth() || params.isFilterIncludeLocationPortable() && biz.isPortableOrBoth();
    }

    private boolean byPrice(Business biz) {
        // Passes unless subservices are selected and a price range is set; in that case the
        // business's range from the price map must overlap the filter range.
        return params.isFilterBySubservice() && params.isFilterByPrice() ?
                params.getFilterPrices().overlaps(priceByBusinessId.get(biz.getId())) :
                true;
    }

    private boolean bySubservice(Business biz) {
        // Every selected subservice must satisfy SubserviceInBusinessesPredicate over a
        // one-element list holding just this business.
        return params.isFilterBySubservice() ?
                CollectionUtils.matchesAll(params.getFilterSubservices(), new SubserviceInBusinessesPredicate(SafeList.asList(biz))) :
                true;
    }

    private boolean byType(Business biz) {
        // Passes when at least one selected type matches the IdPredicate built from the business's
        // type id.
        return !params.isFilterByType() ? true : CollectionUtils.exists(params.getFilterTypes(), new IdPredicate(biz.getTypeId()));
    }

    private boolean isIntervalContainsAvailability(Business biz, Interval interval) {
        DateTime availabilityForBusiness = availabilityByBusinessId.get(biz.getId());
        // A business missing from the availability map fails any active availability filter.
        return availabilityForBusiness != null && interval.contains(availabilityForBusiness);
    }

}
