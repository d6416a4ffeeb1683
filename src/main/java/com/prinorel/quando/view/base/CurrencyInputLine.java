/*
 * A one-row amount entry holding a stretching Space, a nested layout with the currency symbol and
 * a numeric edit text, and a label. The views are added through the reversing addView of
 * HorizontalRTLLinearLayout, so on a left-to-right screen the row reads label, then symbol and
 * number, then the Space. Tapping the row opens the keyboard for the edit text, and getAmount
 * parses its text as an int. setEnabled swaps the colours, the background and the key listener
 * between an editable look and a locked look.
 */
package com.prinorel.quando.view.base;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.method.KeyListener;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.base.BaseActivity;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.SystemUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.format.BaseTextWatcherFormatter;
import com.prinorel.quando.view.base.format.FormatLength;
import com.prinorel.quando.view.base.format.FormatNumeric;
import com.prinorel.quando.view.base.format.FormatterDecorator;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;

import org.apache.commons.lang3.math.NumberUtils;

public class CurrencyInputLine extends BaseLine {
    private final SuperTextView nis;
    private final SuperEditText edt;
    /**
     * Holds the edit text's original key listener, so that setEnabled(true) can restore typing
     * after setEnabled(false) has set the listener to null.
     */
    private final KeyListener keyListener;
    private final SuperTextView txt;

    public CurrencyInputLine(Context context, final String textKey) {
        super(context);
        RTLUtils.setPadding(this, Density.cdp(18), 0, Density.cdp(12), 0);

        // A Space with width 0 and weight 1 takes up all the free width, which pushes the symbol,
        // number and label together.
        addView(new Space(getContext()), new LayoutParams(0, -1, 1));

        LinearLayout nisEdt = new LinearLayout(getContext());

        // Currency symbol
        nis = new SuperTextView(getContext());
        // The symbol comes from the locale that BaseActivity.isUserSide selects. It is padded with
        // a space on each side so it does not touch the digits.
        nis.setText(" " + App.config.getLocaleManager().getLocale(BaseActivity.isUserSide.get()).country.currencySymbol + " ");
        nis.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey2, R.raw.regular);
        nisEdt.addView(nis, -2, -2);

        nisEdt.setBaselineAligned(true);


        // Number
        edt = new SuperEditText(getContext());
        edt.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey2, R.raw.regular);
        edt.setHintTextColor(AppColors.grey7);
        edt.setInputType(InputType.TYPE_CLASS_NUMBER);
        edt.setPadding(0, 0, 0, 0);
        // Each edit passes through the numeric formatter, FormatLength(5) and a base formatter.
        // The base formatter then calls requestLayout so the weighted edit text is measured again
        // for the new text.
        edt.addTextChangedListener(
                new FormatterDecorator(new FormatNumeric(), new FormatLength(5),
                        new BaseTextWatcherFormatter() {
                            @Override public void format(Editable s) {
                                super.format(s);
                                edt.requestLayout();
                            }
                        }));
        // This must be read before any setEnabled(false) call, because that call sets the listener
        // to null.
        keyListener = edt.getKeyListener();
        edt.setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);
        CompatUtils.setBackground(edt, null);
        nisEdt.addView(edt, new LayoutParams(0, -1, 1));

        addView(nisEdt, -2, -1);


        // Label
        txt = new SuperTextView(getContext());
        txt.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey5, R.raw.regular);
        txt.setText(App.string(textKey) + " | ");
        txt.setGravity(Gravity.CENTER_VERTICAL);
        addView(txt, -2, -1);

        // Calls super directly so that only the row gets this listener. The override below would
        // also pass it on to the edit text and both text views.
        super.setOnClickListener(v -> SystemUtils.showKeyboard(edt));

        setBaselineAligned(true);
        edt.setLines(1);
    }

    public int getAmount() {
        // NumberUtils.toInt returns 0 when the text does not parse. For example, an empty field
        // gives 0, "12a" gives 0 and "250" gives 250.
        return NumberUtils.toInt(edt.getText().toString());
    }

    /**
     * Only the look changes to the locked colours and grey background. The focus flags are set to
     * true and the key listener is left as it is, so the field can still be typed in.
     */
    public void setDisabledWithTouch() {
        edt.setFocusable(true);
        edt.setFocusableInTouchMode(true);
        edt.setTextColor(AppColors.grey6);
        nis.setTextColor(AppColors.grey6);
        txt.setTextColor(AppColors.grey6);
        CompatUtils.setBackground(this, null);
        setBackgroundColor(AppColors.grey9);
    }

    /**
     * With edit false, the edit text loses focusability and its key listener, which blocks typing.
     * With edit true, the saved listener and the line background come back.
     */
    @Override public void setEnabled(boolean edit) {
        edt.setFocusable(edit);
        edt.setFocusableInTouchMode(edit);

        edt.setTextColor(edit ? AppColors.grey2 : AppColors.grey6);
        nis.setTextColor(edit ? AppColors.grey2 : AppColors.grey6);
        txt.setTextColor(edit ? AppColors.grey5 : AppColors.grey6);
        if (edit) {
            CompatUtils.setBackground(this, new LineBackgroundDrawable());
            edt.setKeyListener(keyListener);
        } else {
            CompatUtils.setBackground(this, null);
            setBackgroundColor(AppColors.grey9);
            edt.setKeyListener(null);
        }
    }

    /**
     * This replaces the keyboard-opening listener set in the constructor. The same listener is
     * then set on all three children, so a tap on any of them reaches it.
     */
    @Override public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(l);
        edt.setOnClickListener(l);
        txt.setOnClickListener(l);
        nis.setOnClickListener(l);
    }

    public void setText(CharSequence cs) {
        edt.setText(cs);
    }

    public void showKeyboard() {
        UIUtils.showKeyboard(edt);
    }
}
