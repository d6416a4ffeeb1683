/*
 * Date picker contract: show opens the picker at a date, optionally with an Interval, and the
 * delegate receives the chosen LocalDate.
 */
package com.prinorel.quando.config.controllers;

import org.joda.time.Interval;
import org.joda.time.LocalDate;

public interface DatePickerDialog {

    void show(LocalDate selectedDate, Interval interval);

    void show(LocalDate localDate);

    interface DatePickerDelegate {

        void onSelectDate(LocalDate date);
    }
}
