/*
 * Asks the server, with a GET to the Overlap endpoint, about a slot's requested time interval,
 * optionally excluding listed appointment ids. It returns the server's plain-text true/false
 * answer as a Boolean.
 */
package com.prinorel.quando.request.appointment;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.StrJoiner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.joda.time.Interval;

public class HasFreeTime extends HttpRequest<Boolean> {
    private final long slotId;
    private final Interval requested;
    /**
     * Must not be null, because createUrlParams calls isEmpty on it.
     */
    private final List<Long> ignoreAppointmentIds;

    public HasFreeTime(long slotId, Interval requested) {
        // Defaults to an empty list, so createUrlParams sends no appIds parameter.
        this(slotId, requested, new SafeList<Long>());
    }

    public HasFreeTime(long slotId, Interval requested, List<Long> ignoreAppointmentIds) {
        super(HttpMethod.GET, "Q_Appointments/Overlap");

        this.slotId = slotId;
        this.requested = requested;
        this.ignoreAppointmentIds = ignoreAppointmentIds;
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> p = new HashMap<>();
        p.put("SlotID", String.valueOf(slotId));
        // Start and end go out as Joda's ISO-8601 text, which includes the zone offset.
        p.put("fromTime", requested.getStart().toString());
        p.put("toTime", requested.getEnd().toString());

        // appIds is sent only when there is something to exclude; for example, ids 5 and 9 give
        // appIds=5;9.
        if (!ignoreAppointmentIds.isEmpty()) {
            p.put("appIds", StrJoiner.on(";").join(ignoreAppointmentIds));
        }
        return p;
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);
        // BooleanUtils.toBoolean accepts words such as "true", "yes" or "on" in any case. Any
        // other body, including an empty one, gives false.
        return BooleanUtils.toBoolean(data);
    }
}
