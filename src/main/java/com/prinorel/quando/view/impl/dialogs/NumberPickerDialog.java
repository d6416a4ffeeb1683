/*
 * Wraps an AlertDialog around a NumberPicker and a CustomDialogTitleView. The picker's change
 * listener writes each new value into the dialog's val field. The Confirm button passes the latest
 * value to the OnValueSelectedListener, and Cancel hands control to the caller's own click
 * listener. val starts at startVal, so confirming without scrolling reports startVal. The title
 * and subtitle setters return the dialog so they can be chained.
 */
package com.prinorel.quando.view.impl.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.prinorel.quando.App;
import com.prinorel.quando.config.Density;

public class NumberPickerDialog extends AlertDialog {
    /**
     * Updated by the picker's change listener in NumberPickerDialogView and read only when Confirm
     * is pressed.
     */
    private int val;
    private final NumberPickerDialogView picker;

    public NumberPickerDialog(Context context, int min, int max, int startVal,
                              OnValueSelectedListener listener, DialogInterface.OnClickListener nothingListener) {
        super(context);
        val = startVal;
        picker = new NumberPickerDialogView(context, min, max, startVal, listener);
        setButton(BUTTON_POSITIVE, App.string("GENERAL_CONFIRM"), (dialog, which) -> {
            // Only the positive button reaches this listener, so the check always passes; the
            // value is reported only on Confirm.
            if (which == BUTTON_POSITIVE) {
                listener.onValueSelected(val);
            }
        });
        // Cancel reports nothing through OnValueSelectedListener; it only calls the
        // caller-supplied listener.
        setButton(BUTTON_NEGATIVE, App.string("GENERAL_CANCEL"), nothingListener);
        setView(picker);
    }

    public NumberPickerDialog setSubTitleRes(int subtitle) {
        picker.setSubtitle(subtitle);
        return this;
    }

    public NumberPickerDialog setTitleRes(int title) {
        picker.setTitle(title);
        return this;
    }

    public interface OnValueSelectedListener {
        void onValueSelected(int val);
    }

    /**
     * An inner (non-static) class, so the picker's listener can write straight to the enclosing
     * dialog's val.
     */
    class NumberPickerDialogView extends LinearLayout {

        private CustomDialogTitleView titleView;

        public NumberPickerDialogView(Context context, int min, int max, int startVal, OnValueSelectedListener listener) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            setPadding(Density.cdp(24), Density.cdp(4), Density.cdp(24), Density.cdp(4));
            createCustomTitle(context);
            createPicker(context, min, max, startVal, listener);
        }

        public void setSubtitle(int res) {
            titleView.setSubtitle(res);
        }

        public void setTitle(int res) {
            titleView.setTitle(res);
        }

        private void createCustomTitle(Context context) {
            titleView = new CustomDialogTitleView(getContext());
            addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        private void createPicker(Context context, int min, int max, int startVal, OnValueSelectedListener listener) {
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(min);
            picker.setMaxValue(max);
            picker.setValue(startVal);
            // Runs on each scroll step. For a picker moved from 3 to 5, val becomes 4 and then 5,
            // and Confirm reports 5.
            picker.setOnValueChangedListener((picker1, oldVal, newVal) -> NumberPickerDialog.this.val = newVal);
            addView(picker, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
