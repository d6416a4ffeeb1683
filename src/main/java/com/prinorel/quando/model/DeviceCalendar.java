package com.prinorel.quando.model;

/**
 * A calendar on the device that appointments can be synced into. The id is the calendar
 * provider's numeric _ID kept as a string.
 */
public class DeviceCalendar {

    private final String id;
    private final String name;

    public DeviceCalendar(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
