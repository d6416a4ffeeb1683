/*
 * Shows a confirm/cancel dialog with a month wheel and a year wheel and returns the chosen year
 * and month. The inner view's wheel listeners replace the dialog's date field with a new YearMonth
 * on every change, and the confirm button passes whatever date holds at that moment to
 * OnYearMonthListener. The date starts as the given first date, so confirming without touching
 * either wheel returns it unchanged. The cancel button calls the optional listener set through
 * setOnCancelButtonClickedListener, and only if one has been set.
 */
package com.prinorel.quando.view.impl.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import org.joda.time.LocalDate;
import org.joda.time.YearMonth;

import static com.prinorel.quando.App.string;
import static com.prinorel.quando.config.Density.cdp;

public class YearMonthPickerDialog extends AlertDialog {
    private DialogInterface.OnCancelListener cancelBtnListener;
    /**
     * Current selection; written by both wheel listeners and read when the confirm button is
     * pressed.
     */
    private YearMonth date;

    public YearMonthPickerDialog(Context context, OnYearMonthListener callBack, YearMonth firstDate) {
        super(context);
        this.date = firstDate;

        View view = new YearMonthPickerDialogView(context, firstDate);
        setView(view);

        setButton(DialogInterface.BUTTON_POSITIVE, string("GENERAL_CONFIRM"), (dialog, which) -> callBack.onDateSet(date));
        setButton(DialogInterface.BUTTON_NEGATIVE, string("GENERAL_CANCEL"), (dialog, which) -> {
            if (cancelBtnListener != null) {
                cancelBtnListener.onCancel(YearMonthPickerDialog.this);
            }
        });
    }

    public void setOnCancelButtonClickedListener(DialogInterface.OnCancelListener listener) {
        this.cancelBtnListener = listener;
    }

    public interface OnYearMonthListener {
        void onDateSet(YearMonth date);
    }

    class YearMonthPickerDialogView extends LinearLayout {

        public YearMonthPickerDialogView(Context context, YearMonth date) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER);
            setPadding(cdp(24), cdp(4), cdp(24), cdp(4));
            createPickers(date);
        }

        private void createPickers(YearMonth firstDate) {
            LinearLayout pickerLayout = new LinearLayout(getContext());
            pickerLayout.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.leftMargin = cdp(4);
            params.rightMargin = cdp(4);

            NumberPicker monthPicker = new NumberPicker(getContext());
            // Range 1 to 12 makes the wheel value equal the month number, so newVal goes straight
            // into YearMonth.
            monthPicker.setMinValue(1);
            monthPicker.setMaxValue(12);
            monthPicker.setDisplayedValues(getMonths());
            // Keeps the year already stored and replaces only the month.
            monthPicker.setOnValueChangedListener((picker, oldVal, newVal) -> date = new YearMonth(date.getYear(), newVal));
            pickerLayout.addView(monthPicker, params);

            NumberPicker yearPicker = new NumberPicker(getContext());
            // Years span 100 either side of the current year, with no wrap, so scrolling stops at
            // the ends.
            yearPicker.setMinValue(LocalDate.now().getYear() - 100);
            yearPicker.setMaxValue(LocalDate.now().getYear() + 100);
            yearPicker.setWrapSelectorWheel(false);
            yearPicker.setOnValueChangedListener((picker, oldVal, newVal) -> date = new YearMonth(newVal, date.getMonthOfYear()));
            pickerLayout.addView(yearPicker, params);

            // Starting values are applied after both wheels are built and their ranges set.
            monthPicker.setValue(firstDate.getMonthOfYear());
            yearPicker.setValue(firstDate.getYear());

            addView(pickerLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        private String[] getMonths() {
            String[] months = new String[12];

            for (int i = 1; i < 13; i++) {
                // Only the month of this date is used: its short name, from Joda-Time in the
                // default locale, labels wheel entry i - 1.
                LocalDate day = new LocalDate(2014, i, 1);
                months[i - 1] = day.monthOfYear().getAsShortText();
            }
            return months;
        }

    }
}
