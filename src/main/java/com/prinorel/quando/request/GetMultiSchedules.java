/*
 * Asks the Q_Appointments/Busy endpoint for the busy times of several businesses over one interval
 * in a single GET, and converts the reply into a map of ScheduleSearch results. The business list
 * and interval given to the constructor are used twice: once to build the query and again to drive
 * the converter. The list is held by reference, so it must stay unchanged between sending and
 * parsing.
 */
package com.prinorel.quando.request;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.convert.MultiScheduleSearchJsonConverter;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.predicate.IdPredicate;
import com.prinorel.quando.model.schedule.ScheduleSearch;
import com.prinorel.quando.utils.StrJoiner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.Interval;

public class GetMultiSchedules extends HttpRequest<Map<Long, ScheduleSearch>> {
    private final List<Business> businesses;
    private final Interval requested;

    public GetMultiSchedules(List<Business> businesses, Interval requested) {
        super(HttpMethod.GET, "Q_Appointments/Busy");

        this.businesses = businesses;
        this.requested = requested;
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> p = new HashMap<>();
        // Business ids are joined with semicolons into one ids parameter; for example, ids 3, 7
        // and 12 give "3;7;12".
        p.put("ids", StrJoiner.on(";").join(IdPredicate.idsOf(businesses)));
        // Joda DateTime.toString gives ISO-8601 text with the zone offset, so both bounds go out
        // in that form.
        p.put("fromTime", requested.getStart().toString());
        p.put("toTime", requested.getEnd().toString());

        return p;
    }

    @Override
    protected Map<Long, ScheduleSearch> parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);

        // A converter is built for each response, with the same businesses and interval as the
        // query, instead of taking a shared converter from the registry.
        return new MultiScheduleSearchJsonConverter(businesses, requested).read(data);
    }
}
