/*
 * Turns a JSON array of bookable slots into one ScheduleSearch per business. read builds an
 * Appointment for each array entry and attaches the business from the constructor list that
 * matches its id. createResult then groups those appointments by business. Every listed business
 * gets an entry, even one with no slots, and all entries share the same bounds interval. Empty
 * input returns an empty map with no entries for any business.
 */
package com.prinorel.quando.json.convert;

import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.json.convert.joda.DateTimeJson;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.predicate.IdPredicate;
import com.prinorel.quando.model.schedule.ScheduleSearch;
import com.prinorel.quando.utils.SafeList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.json.JSONArray;
import org.json.JSONObject;

public class MultiScheduleSearchJsonConverter {

    private static final String BUSINESS_ID = "ServiceProviderID";
    private static final String END_TIME = "EndTimeSP";
    private static final String SLOT_ID = "SlotID";
    private static final String START_TIME = "StartTime";

    /**
     * Passed unchanged to every ScheduleSearch that is built; slots are not filtered against it
     * here.
     */
    private final Interval bounds;
    private final List<Business> businesses;

    public MultiScheduleSearchJsonConverter(List<Business> businesses, Interval bounds) {
        this.businesses = businesses;
        this.bounds = bounds;
    }

    /**
     * A missing key, bad date text or an end before its start throws inside the loop and is
     * rethrown wrapped in a RuntimeException, so one bad entry fails the whole read.
     */
    public Map<Long, ScheduleSearch> read(String json) {

        Map<Long, ScheduleSearch> map;
        if (JsonUtils.isEmpty(json)) {
            map = new HashMap<>();
        } else {
            try {
                JSONArray array = new JSONArray(json);

                List<Appointment> resultApts = new SafeList<>();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject innerObject = array.getJSONObject(i);
                    long businessId = innerObject.getLong(BUSINESS_ID);
                    long slotId = innerObject.getLong(SLOT_ID);
                    // DateTimeJson.read gives null for empty text, and Joda treats a null instant
                    // as the current time when the Interval is built.
                    DateTime start = DateTimeJson.read(innerObject.getString(START_TIME));
                    DateTime end = DateTimeJson.read(innerObject.getString(END_TIME));

                    Interval interval = new Interval(start, end);

                    Appointment apt = new Appointment();
                    apt.setInterval(interval);
                    // CollectionUtils.find returns the first business that IdPredicate accepts for
                    // this id, or null when none does.
                    apt.setBusiness(CollectionUtils.find(businesses, new IdPredicate(businessId)));
                    apt.setSlotId(slotId);

                    resultApts.add(apt);
                }
                map = createResult(resultApts);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return map;
    }

    private Map<Long, ScheduleSearch> createResult(List<Appointment> apts) {
        Map<Long, ScheduleSearch> result = new HashMap<>();
        for (Business business : businesses) {
            // Scans all appointments once for each business; with businesses 1 and 2 and three
            // slots for business 1, the map holds 1 with three appointments and 2 with none.
            List<Appointment> matchingApts = CollectionUtils.select(apts,
                    new Predicate<Appointment>() {
                        @Override
                        public boolean evaluate(Appointment appointment) {
                            return appointment.getBusiness().getId() == business.getId();
                        }
                    }, new SafeList<Appointment>());
            result.put(business.getId(), new ScheduleSearch(business, bounds, matchingApts));
        }
        return result;
    }
}
