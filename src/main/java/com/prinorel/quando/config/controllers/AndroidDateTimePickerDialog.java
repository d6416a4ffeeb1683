package com.prinorel.quando.config.controllers;

import org.joda.time.DateTime;
import org.joda.time.Interval;

/**
 * DateTimePickerDialog implementation over Android: the date picker first, then, once a date is
 * confirmed, the time picker. Cancelling either step calls the delegate never.
 */

public class AndroidDateTimePickerDialog implements DateTimePickerDialog {

    private final DateTimePickerDelegate delegate;

    AndroidDateTimePickerDialog(DateTimePickerDelegate d) {
        delegate = d;
    }

    @Override
    public void show(DateTime startingDateTime, int mode) {
        show(startingDateTime, mode, null);
    }

    /**
     * mode is the minute step of the time picker, e.g. 15; validationInterval bounds the dates that
     * can be picked.
     */
    @Override
    public void show(final DateTime startingDateTime, final int mode, final Interval validationInterval) {
        new AndroidDatePickerDialog(date ->
                new AndroidTimePickerDialog(time ->
                        delegate.onSelectDateTime(date.toDateTime(time, startingDateTime.getZone()))
                ).show(startingDateTime.toLocalTime(), mode)
        ).show(startingDateTime.toLocalDate(), validationInterval);
    }

}
