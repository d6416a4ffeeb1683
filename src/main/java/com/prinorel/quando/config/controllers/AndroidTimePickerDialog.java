/*
 * Shows a time-choice dialog built around a StepTimePicker whose minutes move in steps of the
 * given interval, and reports the confirmed time to the TimePickerDelegate given at construction.
 * As the user moves the picker it calls onTimeChange, which stores hour and min in fields. The
 * confirm button builds the LocalTime from those fields, so only the last reported values count.
 * Each show call replaces the view field with a new picker.
 */
package com.prinorel.quando.config.controllers;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.base.BaseActivity;
import com.prinorel.quando.view.impl.dialogs.StepTimePicker;

import org.joda.time.LocalTime;
import org.joda.time.Minutes;

/**
 * TimePickerDialog implementation over Android
 */

public class AndroidTimePickerDialog implements TimePickerDialog, StepTimePicker.OnTimeChangeListener {

    private final TimePickerDelegate delegate;
    /**
     * Last hour and minute reported by the picker; both stay 0 until onTimeChange is first called.
     */
    private int hour;
    private int min;
    private StepTimePicker view;

    AndroidTimePickerDialog(TimePickerDelegate d) {
        delegate = d;
    }

    @Override
    public void onTimeChange(int hour, int min) {
        this.min = min;
        this.hour = hour;
    }

    @Override
    public void show(final LocalTime start, final int minuteInterval) {
        App.config.getMainSync().runOnMainThread(
                () -> {
                    AlertDialog dialog = new AlertDialog.Builder(BaseActivity.getCurrentActivity()).create();

                    view = new StepTimePicker(
                            BaseActivity.getCurrentActivity(),
                            Minutes.minutes(minuteInterval),
                            AndroidTimePickerDialog.this
                    );

                    // The picker starts at the given time, so start must be non-null.
                    view.setTime(start.getHourOfDay(), start.getMinuteOfHour());

                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, App.string("GENERAL_CONFIRM"),
                            (DialogInterface.OnClickListener) (dialogInterface, i) -> {
                                view.clearFocus();
                                // Seconds are always 0; for example hour 14 and min 30 give
                                // 14:30:00.
                                final LocalTime time = new LocalTime(hour, min, 0);
                                // The delegate is reached through App.dispatch rather than
                                // directly from the button's click callback.
                                App.dispatch(() -> {
                                    delegate.onSelectTime(time);
                                });
                            });

                    // Cancelling only closes the dialog; the delegate is not called, so callers
                    // get no result for a cancelled choice.
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, App.string("GENERAL_CANCEL"),
                            (DialogInterface.OnClickListener) (dialogInterface, i) -> {
                                // clicked cancel, do nothing
                            });

                    dialog.setTitle(App.string("GENERAL_CHOOSE_TIME"));
                    dialog.setView(view);

                    dialog.show();
                }
        );
    }

}
