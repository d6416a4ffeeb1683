/*
 * Answers "when is each business next free" for a list of businesses, using one GetMultiSchedules
 * request made in the constructor. The factories fix the search window to the next day (emergency)
 * or the next seven days. The returned map from business id to ScheduleSearch then serves every
 * later lookup without new requests. A business that has no schedule gets TimeUtils.ZERO.
 */
package com.prinorel.quando.interactor;

import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.datetime.TimeUtils;
import com.prinorel.quando.model.schedule.ScheduleSearch;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.request.GetMultiSchedules;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Interval;

public class MultiSchedulesInteractor extends Interactor {
    private static final Duration NEXT_FREE_AHEAD_DURATION = Duration.standardDays(7);
    private static final Duration EMERGENCY_AHEAD_DURATION = Duration.standardDays(1);

    private final List<Business> businesses;
    private final Map<Long, ScheduleSearch> schedules;

    public static MultiSchedulesInteractor createForEmergency(List<Business> businesses){
        return new MultiSchedulesInteractor(businesses,
                new Interval(DateTime.now(), EMERGENCY_AHEAD_DURATION));
    }


    public static MultiSchedulesInteractor createForNextFree(List<Business> businesses){
         return new MultiSchedulesInteractor(businesses,
                 new Interval(DateTime.now(), NEXT_FREE_AHEAD_DURATION));
    }

    /**
     * An empty or null list skips the request and leaves an empty map, so lookups then return no
     * schedules.
     */
    private MultiSchedulesInteractor(List<Business> businesses, Interval bounds){
        this.businesses = businesses;

        if (CollectionUtils.isNotEmpty(businesses)) {
            GetMultiSchedules requst = new GetMultiSchedules(businesses, bounds);
            schedules = request(requst);
        }else{
            schedules = new HashMap<>();
        }
    }

    public Map<Long, DateTime> getNextFree(){
        return getNextFree(DateTime.now(), Duration.ZERO);
    }

    //return map between business id and it's next time it is available
    public Map<Long, DateTime> getNextFree(DateTime from, Duration minimumDuration){
        Map<Long, DateTime> result = new HashMap<>();
        Set<Long> ids = schedules.keySet();
        for (Long id : ids){
            result.put(id, schedules.get(id).nextFree(from, minimumDuration));
        }

        for (Business business : businesses){
            if (!result.containsKey(business.getId())){
                result.put(business.getId(), TimeUtils.ZERO);
            }
        }


        return result;
    }

    //return next free time for a business that provides a specific service
    public DateTime getNextFreeForBusinessWithService(Business business, BusinessSubservice what){
        ScheduleSearch scheduleSearch = schedules.get(business.getId());
        if (scheduleSearch == null){
            return TimeUtils.ZERO;
        }
        return scheduleSearch.nextFree(DateTime.now(), what.getDurationForBusiness(), what);
    }
}
