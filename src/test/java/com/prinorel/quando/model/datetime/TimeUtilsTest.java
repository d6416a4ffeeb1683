package com.prinorel.quando.model.datetime;

import static org.junit.Assert.assertEquals;

import org.joda.time.LocalDate;
import org.junit.Test;

/** The weeks the calendar and agenda are built from, whichever day a country starts them on. */
public class TimeUtilsTest {

    @Test
    public void aSaturdaysWeekEndsOnTheDayBeforeTheNextStart() {
        LocalDate saturday = new LocalDate(2024, 3, 9);
        assertEquals(new LocalDate(2024, 3, 10), TimeUtils.endOfWeek(saturday, DayOfSundayWeek.Monday));
        assertEquals(saturday, TimeUtils.endOfWeek(saturday, DayOfSundayWeek.Sunday));
    }
}
