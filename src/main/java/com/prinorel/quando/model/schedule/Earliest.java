/*
 * Works out the earliest start time a booking may have for a business. The start is the latest of
 * three times: the given start, now plus 16 minutes, and now plus the business's minimum time
 * before booking. If the workhours are closed at that moment, the start moves to a later opening.
 * The result is then passed through roundUp with the business's calendar step.
 */
package com.prinorel.quando.model.schedule;

import static com.prinorel.quando.model.datetime.TimeUtils.ZERO;
import static com.prinorel.quando.model.datetime.TimeUtils.max;
import static com.prinorel.quando.model.datetime.TimeUtils.roundUp;

import com.prinorel.quando.model.business.Business;

import org.joda.time.DateTime;

public class Earliest {

    /**
     * A fixed lower bound on lead time, applied even when the business's own minimum time before
     * booking is shorter.
     */
    private static final int MIN_MINUTES_FROM_NOW = 16;

    public static DateTime from(final DateTime start,
            final Business business) {

        DateTime now = DateTime.now();
        // For example, at 10:00 with a 30-minute minimum the two candidates are 10:16 and 10:30,
        // so 10:30 is chosen.
        DateTime earliest = max(now.plusMinutes(MIN_MINUTES_FROM_NOW),
                                now.plus(business.getMinTimeBeforeBooking()));
        earliest = max(earliest, start);

        if (!business.getWorkhours().isOpen(earliest)) {
            earliest = findNextOpenWorkhoursWithMtbb(earliest, business);
        }

        return roundUp(earliest, business.getCalendarStepInMinutes());
    }

    /**
     * Steps back by the minimum lead time before asking for the next opening, then adds the lead
     * time back. If that still lands outside workhours, it asks once more for the next opening
     * after it. ZERO from nextOpening is passed through unchanged.
     */
    private static DateTime findNextOpenWorkhoursWithMtbb(DateTime earliest, Business business) {
        DateTime nextOpen =
            business.getWorkhours().nextOpening(earliest.minus(business.getMinTimeBeforeBooking()));
        DateTime result;
        if (nextOpen == ZERO) {
            result = ZERO;
        } else {
            result = nextOpen.plus(business.getMinTimeBeforeBooking());
            if (!business.getWorkhours().isOpen(result)) {
                result = business.getWorkhours().nextOpening(result);
            }
        }
        return result;
    }

    private Earliest() {
    }
}
