/*
 * AlertDialog builder whose content is one centered EditText, passing the entered text to a
 * callback when the positive button is pressed. Overridden setters return this type so calls
 * chain, and show opens the keyboard on the field.
 */
package com.prinorel.quando.controller.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.utils.system.SystemUtils;

public class TextInputDialogBuilder extends AlertDialog.Builder {

    /**
     * Protected so subclasses can change its input type, listeners or text after this constructor
     * runs.
     */
    protected EditText input;
    private final OnComplete<String> callback;

    public TextInputDialogBuilder(Context context, OnComplete<String> callback) {
        super(context);
        // Assigned before setPositiveText below installs the listener that calls it.
        this.callback = callback;

        input = new EditText(getContext());
        input.setTypeface(SystemUtils.getTypfaceFromRes(R.raw.regular));
        input.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text60));
        input.setGravity(Gravity.CENTER);
        setView(input);

        setPositiveText(App.string("GENERAL_CONFIRM"));
        setNegativeText(App.string("GENERAL_CANCEL"));
    }

    public TextInputDialogBuilder setHint(String value) {
        input.setHint(value);
        return this;
    }

    public TextInputDialogBuilder setInputText(String value) {
        input.setText(value);
        return this;
    }

    public TextInputDialogBuilder setNegativeText(String value) {
        // A null listener means the button only dismisses the dialog, with no callback.
        setNegativeButton(value, null);
        return this;
    }

    public TextInputDialogBuilder setPositiveText(String value) {
        setPositiveButton(value, (dialog, which) ->
                        callback.completed(input.getText().toString())
        );

        return this;
    }

    @Override
    public TextInputDialogBuilder setTitle(CharSequence value) {
        super.setTitle(value);
        return this;
    }

    @Override
    public AlertDialog show() {
        AlertDialog dialog = super.show();
        // The keyboard is requested after super.show, once the field is part of a showing window.
        SystemUtils.showKeyboard(input);
        return dialog;
    }
}
