/*
 * Horizontal pair of a large numeric field followed by a small "%" sign, kept against the
 * bottom-right edge and aligned on a shared text baseline. The field starts unfocusable, so it
 * only displays values until setEditable(true). setAmount writes an integer into it. Each paired
 * setter styles the sign and the number together or with separate values.
 */
package com.prinorel.quando.view.base;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.utils.system.CompatUtils;

public class PercentView extends LinearLayout {

    private final SuperTextView percentText;
    private final SuperEditText amountText;

    public PercentView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM | Gravity.RIGHT);

        percentText = new SuperTextView(getContext());
        percentText.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey8, R.raw.regular);
        percentText.setText("%");
        percentText.setGravity(Gravity.LEFT);
        LayoutParams percentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        amountText = new SuperEditText(getContext());
        // Starts read-only; setEditable later sets both focus flags together.
        amountText.setFocusable(false);
        amountText.setFocusableInTouchMode(false);
        amountText.setTextSizeColorTypeface(R.dimen.text140, AppColors.grey8, R.raw.light);
        amountText.setPadding(0, 0, 0, 0);
        // Number input type, so when the field is made editable it opens a numeric keyboard.
        amountText.setInputType(InputType.TYPE_CLASS_NUMBER);
        CompatUtils.setBackground(amountText, null);
        LayoutParams amountParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        amountText.setGravity(Gravity.RIGHT);

        // Adding the number before the sign puts the sign to its right; with baseline alignment,
        // the bottom of "%" lines up with the bottom of the large digits.
        addView(amountText, amountParams);
        addView(percentText, percentParams);
        setBaselineAligned(true);
    }

    public SuperEditText getAmountText() {
        return amountText;
    }

    public SuperTextView getPercentText() {
        return percentText;
    }

    public void setAmount(int amount) {
        // Shows the sign again, in case a caller hid it through getPercentText.
        percentText.setVisibility(VISIBLE);
        amountText.setText("");
        // amount + "" turns the int into its decimal text, so 25 shows as "25" and -3 as "-3".
        amountText.append(amount + "");
    }

    public void setAmountHint(IntRange amount) {
        // The hint is the range's own toString form.
        amountText.setHint(amount.toString());
    }

    public void setEditable(boolean editable) {
        amountText.setFocusable(editable);
        amountText.setFocusableInTouchMode(editable);
    }

    public void setTextColor(int color) {
        percentText.setTextColor(color);
        amountText.setTextColor(color);
    }

    /**
     * currColor styles the "%" sign and amountColor the number; the other two-argument setters
     * split their values the same way.
     */
    public void setTextColor(int currColor, int amountColor) {
        percentText.setTextColor(currColor);
        amountText.setTextColor(amountColor);
    }

    public void setTextSizesRes(int size) {
        percentText.setTextSizeRes(size);
        amountText.setTextSizeRes(size);
    }

    public void setTextSizesRes(int currSize, int amountSize) {
        percentText.setTextSizeRes(currSize);
        amountText.setTextSizeRes(amountSize);
    }

    public void setTypefaceRes(int tfRes) {
        percentText.setTypefaceRes(tfRes);
        amountText.setTypefaceRes(tfRes);
    }

    public void setTypefaceRes(int currTf, int amountTf) {
        percentText.setTypefaceRes(currTf);
        amountText.setTypefaceRes(amountTf);
    }
}
