/*
 * Text dialog narrowed to whole numbers, with a number keyboard, formatting watchers on the field,
 * and the text parsed before the callback runs.
 */
package com.prinorel.quando.controller.dialog;

import android.content.Context;
import android.text.InputType;

import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.view.base.format.FormatLength;
import com.prinorel.quando.view.base.format.FormatNumeric;
import com.prinorel.quando.view.base.format.FormatterDecorator;

import org.apache.commons.lang3.math.NumberUtils;

public class IntegerInputDialogBuilder extends TextInputDialogBuilder {

    public IntegerInputDialogBuilder(Context context, OnComplete<Integer> callback) {
        super(context, (result) -> {
            // NumberUtils.toInt gives 0 for empty or unparsable text, so blank input is reported
            // as 0 rather than failing.
            int val = NumberUtils.toInt(result);
            callback.completed(val);
        });

        input.addTextChangedListener(new FormatterDecorator(new FormatNumeric(), new FormatLength(5)));
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
