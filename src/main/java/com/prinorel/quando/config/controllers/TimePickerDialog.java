/*
 * Time picker contract: it opens at a LocalTime with a minutePriceInterval value and returns the
 * chosen time to its delegate.
 */
package com.prinorel.quando.config.controllers;

import org.joda.time.LocalTime;

public interface TimePickerDialog {

    void show(LocalTime localTime, int minutePriceInterval);

    interface TimePickerDelegate {

        void onSelectTime(LocalTime time);
    }
}
