/*
 * Turns an Appointment into a calendar entry with title, description, location and interval, in
 * one form for the business side and one for the customer side. The appointment id travels inside
 * the description as a "QID:<id>A" tag. joinDescriptionMetadata appends the tag,
 * splitDescriptionMetadata separates it again, and the six-argument constructor parses it back
 * through readMetadate. isEqualTo compares every field, including that id.
 */
package com.prinorel.quando.model;

import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.model.appointment.ManualPersonalAppointment;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.StrJoiner;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.joda.time.Interval;

public class CalendarEvent {
    /**
     * Markers around the appointment id; for example, id 42 becomes "QID:42A".
     */
    private static final String METADATA_PREFIX = "QID:";
    private static final String METADATA_SUFFIX = "A";

    public static CalendarEvent createForBusiness(Appointment apt) {
        final CalendarEvent event = new CalendarEvent();

        event.appointmentId = apt.getId();

        // The business view uses the business-side interval, whereas createForUser uses the plain
        // appointment interval.
        event.interval = apt.getIntervalForBusiness();

        // The location stays "" when the address is null or empty.
        if (apt.getAddress() != null && !apt.getAddress().isEmpty()) {
            event.location = apt.getAddress().address;
        }

        // For a recurring appointment, the services become the title and the full names of all
        // booked users, comma-joined, become the description.
        if (apt.isRecurring()) {
            event.title = StrJoiner.on(", ").join(apt.getAppointmentServices());

            final List<String> names = new SafeList<>();

            for (Booking booking : apt.getAllBookings()) {
                names.add(booking.getUser().getFullName());
            }

            event.description = StrJoiner.on(", ").join(names);
        } else {
            // For a single appointment, a manual personal one uses its own title; otherwise the
            // first booking's user name is used. With no bookings, the title stays "". The
            // services go to the description.
            if (apt.isManualPersonal()) {
                event.title = ((ManualPersonalAppointment) apt).getTitle();
            } else if (apt.getAllBookings().size() > 0) {
                event.title = apt.getFirstBooking().getUser().getFullName();
            }

            event.description = StrJoiner.on(", ").join(apt.getAppointmentServices());
        }

        return event;
    }
    public static CalendarEvent createForUser(Appointment apt) {
        final CalendarEvent event = new CalendarEvent();

        event.appointmentId = apt.getId();

        event.interval = apt.getInterval();

        if (apt.getAddress() != null && !apt.getAddress().isEmpty()) {
            event.location = apt.getAddress().address;
        }

        // The customer view titles the event with the business name.
        event.title = apt.getBusiness().getName();

        event.description = StrJoiner.on(", ").join(apt.getAppointmentServices());

        return event;
    }
    public static String joinDescriptionMetadata(final CalendarEvent event) {
        // A blank line separates the description from the tag, for example "Cut, Wash\n\nQID:42A".
        return StrJoiner.on("\n\n").join(event.getDescription(), event.createMetadata());
    }
    /**
     * Returns {description, metadata}. When non-blank text lies between the first "QID:" and the
     * following "A", the input is cut at the last "QID:". For example, "Cut\n\nQID:42A" gives
     * {"Cut", "QID:42A"}. Otherwise the whole text comes back with "" as metadata, and null input
     * becomes "".
     */
    public static String[] splitDescriptionMetadata(final String descriptionWithMetadata) {
        final String description = StringUtils.defaultString(descriptionWithMetadata);
        final String data = description;

        if (StringUtils.isNotBlank(StringUtils.substringBetween(data, METADATA_PREFIX, METADATA_SUFFIX))) {
            return new String[]{StringUtils.substringBeforeLast(data, METADATA_PREFIX).trim(), 
                METADATA_PREFIX + StringUtils.substringAfterLast(data, METADATA_PREFIX).trim()};
        } else {
            return new String[]{data, ""};
        }
    }

    private String description = "";

    private String eventId = "";
    private Interval interval;
    private String location = "";
    private String title = "";
    /**
     * 0 means no linked appointment; readMetadate also yields 0 when the tag is missing or not
     * numeric.
     */
    private long appointmentId = 0;

    public CalendarEvent() {
        //Empty Constructor
    }

    public CalendarEvent(final String eventId, final String title, final Interval interval, final String description, final String location, final String metadata) {
        this.eventId = StringUtils.defaultString(eventId);
        this.title = StringUtils.defaultString(title);
        this.interval = interval;
        this.description = StringUtils.defaultString(description);
        this.location = StringUtils.defaultString(location);
        // Recovers appointmentId from the metadata string. The five-argument constructor passes
        // "", which leaves the id at 0.
        readMetadate(metadata);
    }

    public CalendarEvent(final String eventId, final String title, final Interval interval, final String description, final String location) {
        this(eventId, title, interval, description, location, "");
    }

    public String createMetadata() {
        return METADATA_PREFIX + appointmentId + METADATA_SUFFIX;
    }

    public long getAppointmentId() {
        return appointmentId;
    }

    public String getDescription() {
        return description;
    }

    public String getEventId() {
        return eventId;
    }

    public Interval getInterval() {
        return interval;
    }

    public String getLocation() {
        return location;
    }

    public String getTitle() {
        return title;
    }

    /**
     * True for the same instance, or when every field matches. Both intervals must be non-null
     * with equal start and end instants, so two events whose intervals are null never compare
     * equal.
     */
    public boolean isEqualTo(CalendarEvent other) {
        boolean result = false;

        if (other != null) {
            if (this == other) {
                result = true;
            } else if (StringUtils.equals(this.eventId, other.eventId)
                    && this.interval != null && other.interval != null && this.interval.isEqual(other.interval)
                    && StringUtils.equals(this.title, other.title)
                    && StringUtils.equals(this.description, other.description)
                    && StringUtils.equals(this.location, other.location)
                    && this.appointmentId == other.appointmentId
                    ) {
                result = true;
            }
        }

        return result;
    }

    public void setAppointmentId(final long appointmentId) {
        this.appointmentId = appointmentId;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setInterval(Interval interval) {
        this.interval = interval;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private void readMetadate(final String metadata) {
        // substringBetween gives null when there is no tag, defaultString turns that into "", and
        // NumberUtils.toLong returns 0 for "" or non-numeric text. For example, "QID:42A" gives
        // 42.
        final String idText = StringUtils.defaultString(StringUtils.substringBetween(metadata, METADATA_PREFIX, METADATA_SUFFIX));
        appointmentId = NumberUtils.toLong(idText);
    }
}
