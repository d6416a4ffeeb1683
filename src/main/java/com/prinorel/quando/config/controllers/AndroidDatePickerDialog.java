/*
 * Shows a date picker over the current activity and passes the confirmed day to the delegate. The
 * dialog is built on the main thread. An optional interval limits which days can be picked.
 * Cancelling or dismissing never reaches the delegate.
 */
package com.prinorel.quando.config.controllers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.base.BaseActivity;

import org.joda.time.Interval;
import org.joda.time.LocalDate;

/**
 * DatePickerDialog implementation over Android
 */

public class AndroidDatePickerDialog implements DatePickerDialog {

    /**
     * Called only when the positive button is pressed, with the day read from the picker at that
     * moment.
     */
    private final DatePickerDelegate delegate;

    AndroidDatePickerDialog(DatePickerDelegate d) {
        delegate = d;
    }

    @Override
    public void show(LocalDate localDate) {
        // With no interval, no bounds are set on the picker.
        show(localDate, null);
    }

    @Override
    public void show(final LocalDate selectedDate, final Interval interval) {
        // selectedDate must not be null, since its fields are read inside the runnable.
        App.config.getMainSync().runOnMainThread(
                () -> {
                    // The activity is looked up when the runnable runs, not when show is called.
                    // The dialog and the picker each read it separately.
                    AlertDialog dialog = new AlertDialog.Builder(BaseActivity.getCurrentActivity()).create();

                    final DatePicker view = new DatePicker(BaseActivity.getCurrentActivity());
                    // The bounds come first, so a selected date outside them is moved to the
                    // nearest bound. The interval's end is exclusive, so the last day is the one
                    // holding the millisecond before it.
                    if (interval != null) {
                        view.setMinDate(interval.getStartMillis());
                        view.setMaxDate(interval.getEndMillis() - 1);
                    }
                    // DatePicker counts months from 0, Joda from 1.
                    view.updateDate(selectedDate.getYear(), selectedDate.getMonthOfYear() - 1, selectedDate.getDayOfMonth());

                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, App.string("GENERAL_CONFIRM"),
                            (DialogInterface.OnClickListener) (dialogInterface, i) -> {
                                // Clearing focus takes in a value still being typed into the
                                // picker's fields before they are read.
                                view.clearFocus();
                                // Converts back to Joda months, e.g. picker month 0 becomes
                                // January, 1.
                                final LocalDate date = new LocalDate(view.getYear(), view.getMonth() + 1, view.getDayOfMonth());
                                // The delegate is handed to App.dispatch rather than called inside
                                // the click handler.
                                App.dispatch(() -> {
                                    delegate.onSelectDate(date);
                                });
                            });

                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, App.string("GENERAL_CANCEL"),
                            (DialogInterface.OnClickListener) (dialogInterface, i) -> {
                                // clicked cancel, do nothing
                            });

                    dialog.setTitle(App.string("BMANUAL_CHOOSE_DATE"));
                    dialog.setView(view);

                    dialog.show();
                }
        );
    }

}
