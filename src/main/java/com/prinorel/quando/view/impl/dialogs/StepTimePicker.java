/*
 * Builds a dialog body for picking a time: a title on top, then a row of an hour wheel, a ":"
 * label and a minute wheel whose values advance in fixed steps. Both wheels write into the shared
 * hour and min fields and report every change through OnTimeChangeListener, as does setTime. The
 * minute wheel shows a list of stepped values repeated several times, so each wheel index is
 * reduced modulo the step count to get the real minute. Through reflection each wheel's inner text
 * field also accepts typed two-digit numbers, and typed text that is not a shown value is reset to
 * the first one.
 */
package com.prinorel.quando.view.impl.dialogs;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.base.format.FormatLength;
import com.prinorel.quando.view.base.format.FormatNumeric;
import com.prinorel.quando.view.base.format.FormatterDecorator;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.Minutes;

import static com.prinorel.quando.config.Density.cdp;
import static com.prinorel.quando.utils.SafeList.asList;
import static org.apache.commons.lang3.math.NumberUtils.toInt;

public class StepTimePicker extends LinearLayout {
    /**
     * Fixed width shared by both wheels, so the colon sits between two columns of equal size.
     */
    private static final int PICKER_WIDTH = Density.cdp(70);

    private final OnTimeChangeListener listener;
    private final Minutes step;
    /**
     * Last selected hour and minute, sent together to the listener whenever either wheel moves.
     */
    private int hour;
    private int min;

    private CustomDialogTitleView titleView;
    private LinearLayout numberLayout;
    private NumberPicker hourPicker;
    private NumberPicker minPicker;

    public StepTimePicker(Context context, Minutes step, OnTimeChangeListener listener) {
        super(context);
        this.step = step;
        this.listener = listener;

        // Order matters: numberLayout must exist before the pickers are added to it, and the add
        // order gives hour, colon, minute from left to right.
        initThis(); //set paddings, orientation
        createCustomTitle(context);
        createNumberLayout();
        initHour();
        initDivider();
        initMinute();
    }

    public void setSubtitle(int res) {
        titleView.setSubtitle(res);
    }

    public void setTime(int hour, int min) {
        this.hour = hour;
        hourPicker.setValue(hour);

        // Snaps the minute to a step multiple using integer division, e.g. step 15 and min 37 give
        // 37 / 15 = 2, so 30 is stored and the wheel moves to index 2.
        this.min = (int) (Math.ceil(min / step.getMinutes()) * step.getMinutes());
        minPicker.setValue(min / step.getMinutes());

        // Notifies the listener here as well, because setting picker values in code is not routed
        // through the wheel listeners set below.
        listener.onTimeChange(hour, this.min);
    }

    public void setTitle(int res) {
        titleView.setTitle(res);
    }

    public interface OnTimeChangeListener {
        void onTimeChange(int hour, int min);
    }

    private void createCustomTitle(Context context) {
        titleView = new CustomDialogTitleView(getContext());
        addView(titleView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void createNumberLayout() {
        numberLayout = new LinearLayout(getContext());
        numberLayout.setOrientation(LinearLayout.HORIZONTAL);
        numberLayout.setGravity(Gravity.CENTER);
        int pad = cdp(16);
        numberLayout.setPadding(pad, pad, pad, pad);
        addView(numberLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private void initDivider() {
        SuperTextView div = new SuperTextView(getContext());
        div.setText(":");
        div.setPadding(cdp(4), 0, cdp(4), 0);
        div.setTextSizeRes(R.dimen.text60);
        div.setTypefaceRes(R.raw.regular);
        div.setTextColor(AppColors.grey1);
        numberLayout.addView(div, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void initHour() {
        hourPicker = new NumberPicker(getContext());
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);

        // Labels are two digits wide (00 to 23) and must match the wheel's 0 to 23 range one to
        // one.
        String[] formattedValues = new String[24];

        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumIntegerDigits(2);
        for (int i = 0; i < 24; i++) {
            formattedValues[i] = format.format(i);
        }

        hourPicker.setDisplayedValues(formattedValues);
        hourPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            hour = newVal;
            listener.onTimeChange(hour, min);
        });
        numberLayout.addView(hourPicker, new LayoutParams(PICKER_WIDTH, LayoutParams.WRAP_CONTENT));
        setFormatter(hourPicker, asList(formattedValues));
    }

    private void initMinute() {
        minPicker = new NumberPicker(getContext());
        minPicker.setMinValue(0);

        // Number of distinct stepped minutes, e.g. a step of 15 gives 4 values (00, 15, 30, 45).
        int valCount = 60 / step.getMinutes();
        final String[] steppedValues = new String[valCount];

        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumIntegerDigits(2);
        for (int i = 0; i < valCount; i++) {
            steppedValues[i] = format.format(step.getMinutes() * i);
        }

        // Repeats the stepped values until the list holds more than 5 entries, e.g. step 30 gives
        // 00,30 three times, for 6 entries.
        ArrayList<String> steppedList = new SafeList<>();
        while (steppedList.size() <= 5) {
            for (String steppedValue : steppedValues) {
                steppedList.add(steppedValue);
            }
        }

        minPicker.setMaxValue(steppedList.size() - 1);
        minPicker.setDisplayedValues(steppedList.toArray(new String[steppedList.size()]));

        minPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            // Wheel indexes run over the repeated list, so the index modulo valCount picks the
            // real value, e.g. index 5 with step 30 is 5 % 2 = 1, giving 30.
            min = toInt(steppedValues[newVal % valCount]);
            listener.onTimeChange(hour, min);
        });
        numberLayout.addView(minPicker, new LayoutParams(PICKER_WIDTH, LayoutParams.WRAP_CONTENT));
        setFormatter(minPicker, steppedList);
    }

    private void initThis() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = cdp(16);
        setPadding(pad, pad, pad, pad);
    }


    /**
     * Reaches NumberPicker's private mInputText field by reflection, replaces its input filters
     * with a two-character numeric formatter and number keyboard, and checks the text when Done is
     * pressed or focus changes. If the field cannot be read, the stack trace is printed and the
     * wheel keeps its default input handling.
     */
    private void setFormatter(NumberPicker picker, final List<String> displayedValues) {
        try {
            Field field = NumberPicker.class.getDeclaredField("mInputText");
            field.setAccessible(true);
            EditText inputText = (EditText) field.get(picker);
            inputText.setFilters(new InputFilter[0]);

            inputText.addTextChangedListener(new FormatterDecorator(new FormatLength(2), new FormatNumeric()));
            inputText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            inputText.setOnEditorActionListener((textView, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validateField(displayedValues, textView);
                }
                return false;
            });
            final OnFocusChangeListener focusChangeListener = inputText.getOnFocusChangeListener();
            // Wraps the picker's own focus listener: the text is checked first, then the original
            // listener still runs so the wheel keeps its usual focus behavior.
            inputText.setOnFocusChangeListener((view, hasFocus) -> {
                validateField(displayedValues, (TextView) view);
                focusChangeListener.onFocusChange(view, hasFocus);
            });
        } catch (IllegalAccessException | IllegalArgumentException | NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Text is accepted only when it exactly matches a shown value, e.g. typing 99 in the hour
     * field resets it to the first value, 00.
     */
    private void validateField(final List<String> displayedValues, TextView v) {
        String text = v.getText().toString();
        if (!displayedValues.contains(text)) {
            v.setText(displayedValues.get(0));
        } else
            v.setText(text);
    }
}
