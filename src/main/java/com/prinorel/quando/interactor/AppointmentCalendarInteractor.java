/*
 * Fills calendar weeks with appointments taken from an AppointmentCache that the subclass creates
 * with the callback. On the first access to a week that is not fetched, prepareWeek asks the cache
 * for it and marks the week loading. On a later access after the fetch, it populates the week and
 * clears the flag. Weeks already populated are left alone.
 */
package com.prinorel.quando.interactor;

import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.calendar.AppointmentCache;
import com.prinorel.quando.model.calendar.CalendarStructure;
import com.prinorel.quando.model.calendar.CalendarWeek;

import java.util.List;

import org.joda.time.LocalDate;

public abstract class AppointmentCalendarInteractor
			extends CalendarInteractor {

    private AppointmentCache cache;
    private final MainThreadCallback<LocalDate> callback;

    public AppointmentCalendarInteractor(MainThreadCallback<LocalDate> callback,
                                         boolean forUserSide, CalendarStructure structure) {
        super(forUserSide, structure);
        this.callback = callback;
    }

    /**
     * Replaces the cache with a new one from createCache; prepareWeek creates one lazily if this
     * is never called.
     */
    public void resetCache() {
        cache = createCache(callback);
    }

    @Override
    protected void prepareWeek(LocalDate startOfWeek, CalendarWeek week) {
        if(cache == null) {
            cache = createCache(callback);
        }
        if(!cache.isFetched(startOfWeek)) {
            // The returned list is ignored here. The loading flag makes a later prepareWeek call
            // populate the week once isFetched reports true.
            cache.getWeek(startOfWeek);
            week.setLoading(true);
        } else if(week.isLoading()) {
            List<Appointment> data = cache.getWeek(startOfWeek);
            populate(week, data);
            week.setLoading(false);
        }
    }

    protected abstract void populate(CalendarWeek week, List<Appointment> data);

    protected abstract AppointmentCache createCache(MainThreadCallback<LocalDate> callback);
}
