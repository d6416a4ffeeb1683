/*
 * Date-and-time picker contract: show opens the picker at a starting DateTime in an int mode,
 * optionally with a validation Interval, and reports the choice through onSelectDateTime.
 */
package com.prinorel.quando.config.controllers;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public interface DateTimePickerDialog {

    void show(DateTime startingDateTime, int mode, Interval validationInterval);

    void show(DateTime startingDateTime, int mode);

    interface DateTimePickerDelegate {

        void onSelectDateTime(DateTime dateTime);
    }
}
