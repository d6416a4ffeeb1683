/*
 * Reads and writes device calendars and their events through the Android Calendar content
 * provider. Calendars are listed from visible, undeleted rows. Events are fetched per calendar for
 * a time range, turned into CalendarEvent objects clipped to that range, then filtered by event
 * id. The write method stores an event's metadata inside its description through
 * CalendarEvent.joinDescriptionMetadata, and parseItem recovers it with splitDescriptionMetadata
 * when the custom URI column is empty. Every public method prints any exception and returns
 * normally, so callers get an empty or partial result rather than an error.
 */
package com.prinorel.quando.config;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;

import com.prinorel.quando.App;
import com.prinorel.quando.config.nativ.DeviceCalendarManager;
import com.prinorel.quando.model.CalendarEvent;
import com.prinorel.quando.model.DeviceCalendar;
import com.prinorel.quando.model.predicate.UniquePredicate;
import com.prinorel.quando.utils.SafeList;

import java.util.List;
import java.util.TimeZone;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.joda.time.Interval;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AndroidCalendarManager implements DeviceCalendarManager {

    /**
     * Lists only calendars that are not flagged deleted and are marked visible.
     */
    private static final String CALENDAR_SELECTION = "((deleted=0) AND (visible=1))";

    /**
     * The {0}, {1} and {2} placeholders are filled by getSelection. Only timed events lying wholly
     * inside the range match: all-day rows are excluded, start must be at or after the range
     * start, and end must be strictly before the range end.
     */
    private static final String EVENT_SELECTION = "((calendar_id={0}) AND (deleted=0) AND " +
            "(visible=1) AND (allDay=0) AND (dtstart>={1}) AND (dtend<{2}))";

    /**
     * Column order matters: parseItem reads these columns by index, 0 through 6.
     */
    private static final String[] EVENT_PROJECTION = new String[]{
            Events._ID,
            Events.TITLE,
            Events.DTSTART,
            Events.DTEND,
            Events.DESCRIPTION,
            Events.EVENT_LOCATION,
            Events.CUSTOM_APP_URI
    };

    /**
     * Index 0 is the calendar id and index 1 is its display name, as read in getDeviceCalendars.
     */
    private static final String[] CALENDAR_PROJECTION = new String[]{
            BaseColumns._ID,
            Calendars.CALENDAR_DISPLAY_NAME
    };

    @Override
    public void delete(DeviceCalendar deviceCalendar, CalendarEvent event) {
        try {
            // The delete is skipped silently when the SDK is older than Jelly Bean or either
            // argument is null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && deviceCalendar != null &&
                    event != null) {
                ContentResolver cr = App.instance.getContentResolver();
                // NumberUtils.toLong yields 0 for a null or non-numeric event id, so such an id
                // targets row 0.
                Uri uri = ContentUris.withAppendedId(Events.CONTENT_URI,
                        NumberUtils.toLong(event.getEventId()));
                cr.delete(uri, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<DeviceCalendar> getDeviceCalendars() {
        List<DeviceCalendar> result = new SafeList<>();
        try {
            // Below Jelly Bean the Calendar provider API is not used and the list stays empty.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                return result;
            }
            Cursor cur = null;
            ContentResolver cr = App.instance.getContentResolver();
            Uri uri = Calendars.CONTENT_URI;
            try {
                // A null cursor means the query could not run, and an empty list is returned.
                cur = cr.query(uri, CALENDAR_PROJECTION, CALENDAR_SELECTION, null, null);
                if (cur == null) {
                    return result;
                }
                while (cur.moveToNext()) {
                    // The numeric row id is kept as a String, which is the form DeviceCalendar and
                    // the other methods here carry ids in.
                    String calID = String.valueOf(cur.getLong(0));
                    String displayName = cur.getString(1);

                    result.add(new DeviceCalendar(calID, displayName));
                }
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If a row throws partway through, the calendars collected so far are still returned.
        return result;
    }

    @Override
    public List<CalendarEvent> getEvents(DeviceCalendar deviceCalendar, Interval interval) {
        List<CalendarEvent> result = new SafeList<>();
        try {
            // A null calendar or an old SDK gives an empty list without querying.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || deviceCalendar == null) {
                return result;
            }
            Cursor cur = null;
            // A non-numeric calendar id becomes 0 through NumberUtils.toLong.
            long deviceCalendarId = NumberUtils.toLong(deviceCalendar.getId());
            try {
                getEvents(cur, result, interval, deviceCalendarId);
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
            //IMPORTANT: will remove duplicate events
            result = removeDuplicates(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void write(DeviceCalendar deviceCalendar, CalendarEvent event) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && deviceCalendar != null) {
                ContentResolver cr = App.instance.getContentResolver();
                Uri uri = Events.CONTENT_URI;
                ContentValues values = new ContentValues();
                // The calendar id goes in as the String held by DeviceCalendar.
                values.put(Events.CALENDAR_ID, deviceCalendar.getId());
                values.put(Events.TITLE, event.getTitle());
                // Metadata is folded into the description; CUSTOM_APP_URI is not written, so
                // parseItem later reads the metadata back from the description.
                values.put(Events.DESCRIPTION, CalendarEvent.joinDescriptionMetadata(event));
                values.put(Events.EVENT_LOCATION, event.getLocation());
                values.put(Events.DTSTART, event.getInterval().getStartMillis());
                values.put(Events.DTEND, event.getInterval().getEndMillis());
                // The provider requires a time zone on inserted events; the device default is
                // used.
                values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                values.put(Events.AVAILABILITY, Events.AVAILABILITY_BUSY);

                cr.insert(uri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getEvents(Cursor cur, List<CalendarEvent> result, Interval range, long deviceCalendarId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        String selection;
        ContentResolver cr = App.instance.getContentResolver();
        Uri uri = Events.CONTENT_URI;

        // The selection is built from a copy of the range, with the calendar id inlined as a
        // number.
        selection = getSelection(range.toInterval(), deviceCalendarId);
        cur = cr.query(uri, EVENT_PROJECTION, selection, null, null);
        try {
            while (cur.moveToNext()) {
                CalendarEvent item = parseItem(range.toInterval(), cur);
                result.add(item);
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * Each placeholder appears once, so replaceOnce fills it. For example, calendar 3 and range
     * 1000–2000 give "(calendar_id=3) … (dtstart>=1000) AND (dtend<2000)".
     */
    private String getSelection(Interval interval, long deviceCalendarId) {
        String selection = EVENT_SELECTION;
        selection = StringUtils.replaceOnce(selection, "{0}", String.valueOf(deviceCalendarId));
        selection = StringUtils.replaceOnce(selection, "{1}", String.valueOf(interval.getStartMillis()));
        selection = StringUtils.replaceOnce(selection, "{2}", String.valueOf(interval.getEndMillis()));
        return selection;
    }

    private CalendarEvent parseItem(Interval range, Cursor cur) {
        long id = cur.getLong(0);
        String title = StringUtils.trimToEmpty(cur.getString(1));
        long start = cur.getLong(2);
        long end = cur.getLong(3);
        String description = StringUtils.trimToEmpty(cur.getString(4));
        String eventLocation = StringUtils.trimToEmpty(cur.getString(5));
        // The custom app URI column carries metadata directly. When it is blank, the description
        // is split into text (index 0) and metadata (index 1).
        String metadata = StringUtils.trimToEmpty(cur.getString(6));
        if (metadata.isEmpty()) {
            String[] matadataSplit = CalendarEvent.splitDescriptionMetadata(description);
            description = matadataSplit[0];
            metadata = matadataSplit[1];
        }
        CalendarEvent result;
        // Rows whose end is not after their start give null. Checking this first also keeps new
        // Interval from rejecting an end before the start.
        if ((end - start) <= 0) {
            result = null;
        } else {
            Interval eventInterval = new Interval(start, end);
            // The event is clipped to the requested range. For example, an event from 500 to 1500
            // with range 1000–2000 becomes 1000–1500, and a range with no overlap gives null.
            Interval overlap = range.overlap(eventInterval);
            if (overlap == null) {
                result = null;
            } else {
                result = new CalendarEvent(String.valueOf(id), title, overlap, description,
                        eventLocation, metadata);
            }
        }
        return result;
    }

    private List<CalendarEvent> removeDuplicates(List<CalendarEvent> events) {
        // Filters a copy, so the caller's list is left unchanged. The UniquePredicate compares
        // events by their event id strings.
        List<CalendarEvent> result = new SafeList<>(events);
        CollectionUtils.filter(result, new UniquePredicate<>((o1, o2) ->
                o1.getEventId().compareTo(o2.getEventId())));
        return result;
    }

}
