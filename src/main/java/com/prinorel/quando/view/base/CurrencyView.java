/*
 * Shows a price as a currency symbol followed by a large amount field, with an optional hidden
 * copy of the symbol after the amount. Each setAmount overload chooses between the PricePresenter
 * text, which also hides the symbols when the amount is zero, and a plain number. Both choices are
 * prefixed with extraString. setShowFreeAsText, setExtraString and setDummyActive change how later
 * setAmount calls render, so they take effect only on the next setAmount.
 */
package com.prinorel.quando.view.base;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.base.BaseActivity;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.presenter.PricePresenter;
import com.prinorel.quando.utils.NumberFormatBuilder;
import com.prinorel.quando.utils.system.CompatUtils;

import java.text.NumberFormat;

public class CurrencyView extends LinearLayout {

    private final SuperTextView nisText;
    private final SuperEditText amountText;
    /**
     * A copy of the currency symbol that is only ever GONE or INVISIBLE. When it is INVISIBLE it
     * reserves a symbol-wide gap after the amount without drawing anything.
     */
    private final SuperTextView dummy;
    private       String  extraString  = "";
    public static final String PLUS         = "+";
    public static final String MINUS        = "-";
    private final       PricePresenter pp             = new PricePresenter();
    /**
     * When true, setAmount formats through PricePresenter and changes the visibility of the
     * symbols. When false, it shows the raw number and forces the symbol to be visible.
     */
    private             boolean        showFreeAsText = true;
    private             boolean        dummyActive;
    /**
     * This format is fixed to exactly two fraction digits and is shared by all instances. It is
     * used only by the double overload when showFreeAsText is false.
     */
    private static final NumberFormat nf = NumberFormatBuilder.number().minFractions(2).maxFractions(2).build();

    public CurrencyView(final Context context){
        super(context);
        setOrientation (HORIZONTAL);
        setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        // nis
        nisText = new SuperTextView(getContext());
        nisText.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey8, R.raw.regular);
        nisText.setText(App.config.getLocaleManager().getLocale(BaseActivity.isUserSide.get()).country.currencySymbol);
        nisText.setGravity(Gravity.RIGHT);
        final LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.rightMargin = Density.cdp(4);
        addView(nisText, rightParams);

        // amount
        amountText = new SuperEditText(getContext());
        // The amount is display-only until setEditable(true) is called.
        amountText.setFocusable(false);
        amountText.setFocusableInTouchMode(false);

        amountText.setTextSizeColorTypeface(R.dimen.text140, AppColors.grey8, R.raw.light);
        amountText.setPadding(0, 0, 0, 0);
        amountText.setInputType(InputType.TYPE_CLASS_NUMBER);
        CompatUtils.setBackground(amountText, null);

        final LayoutParams perParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        amountText.setGravity(Gravity.RIGHT);
        addView(amountText, perParams);


        // Dummy nis char
        dummy = new SuperTextView(getContext());
        dummy.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey8, R.raw.regular);
        dummy.setText(App.config.getLocaleManager().getLocale(BaseActivity.isUserSide.get()).country.currencySymbol);
        dummy.setGravity(Gravity.RIGHT);
        final LayoutParams dummyParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dummyParams.leftMargin = Density.cdp(4);
        addView(dummy, dummyParams);
        // The dummy stays GONE until setDummyActive is called.
        dummy.setVisibility(GONE);

        setBaselineAligned(true);
    }

    public SuperEditText getAmountText() {
        return amountText;
    }

    public SuperTextView getNisText() {
        return nisText;
    }

    /**
     * With showFreeAsText on, an amount of 0 hides the symbol and the dummy. A non-zero amount
     * shows the symbol, and also reserves the dummy gap if the dummy is active.
     */
    public void setAmount(final double amount){
        if (showFreeAsText){
            amountText.setText(extraString + pp.present(amount));
            nisText.setVisibility(amount == 0 ? GONE : VISIBLE);
            dummy.setVisibility(amount == 0 || !dummyActive ? GONE : INVISIBLE);
        }
        else {
            nisText.setVisibility(VISIBLE);
            amountText.setText(extraString + nf.format(amount));
        }
    }

    /**
     * In the plain branch the int is appended with no grouping or fraction digits, so with
     * extraString "-" an amount of 1500 shows as "-1500".
     */
    public void setAmount(final int amount){
        if (showFreeAsText){
            amountText.setText(extraString + pp.present(amount));
            nisText.setVisibility(amount == 0 ? GONE : VISIBLE);
            dummy.setVisibility(amount == 0 || !dummyActive ? GONE : INVISIBLE);
        }
        else {
            nisText.setVisibility(VISIBLE);
            amountText.setText(extraString + amount);
        }
    }

    /**
     * The range form uses IntRange.isZero for the zero test and toString for the plain text. The
     * range must not be null.
     */
    public void setAmount(final IntRange amount){
        if (showFreeAsText){
            amountText.setText(extraString + pp.present(amount));
            nisText.setVisibility(amount.isZero() ? GONE : VISIBLE);
            dummy.setVisibility(amount.isZero() || !dummyActive ? GONE : INVISIBLE);
        }
        else {
            nisText.setVisibility(VISIBLE);
            amountText.setText(extraString + amount.toString());
        }
    }

    public void setAmountHint(IntRange text) {
        amountText.setHint(text.toString());
    }

    /**
     * Makes the gap appear at once. Later setAmount calls with showFreeAsText on still hide it
     * again when the amount is zero.
     */
    public void setDummyActive() {
        dummyActive = true;
        dummy.setVisibility(INVISIBLE);
    }

    public void setEditable(final boolean editable){
        amountText.setFocusable(editable);
        amountText.setFocusableInTouchMode(editable);
    }

    /**
     * The prefix is read only when setAmount runs, so the amount on screen is not updated until
     * the next setAmount call.
     */
    public void setExtraString (final String extraChar){
        extraString = extraChar;
    }

    /**
     * The dummy is left out because it is never drawn. The same holds for both setTextColor
     * overloads.
     */
    public void setShadowLayer(int radius, int dx, int dy, int color) {
        nisText.setShadowLayer(radius, dx, dy, color);
        amountText.setShadowLayer(radius, dx, dy, color);
    }

    public void setShowFreeAsText(boolean showFreeAsText) {
        this.showFreeAsText = showFreeAsText;
    }

    public void setTextColor (final int color){
        nisText.setTextColor(color);
        amountText.setTextColor(color);
    }

    public void setTextColor (final int currColor, final int amountColor){
        nisText.setTextColor(currColor);
        amountText.setTextColor(amountColor);
    }

    /**
     * The dummy gets the symbol's size so that the gap it reserves matches the symbol's width. The
     * typeface setters below do the same.
     */
    public void setTextSizesRes(int currSize, int amountSize) {
        nisText.setTextSizeRes(currSize);
        dummy.setTextSizeRes(currSize);
        amountText.setTextSizeRes(amountSize);
    }

    public void setTypefaceRes (final int tfRes){
        nisText.setTypefaceRes(tfRes);
        dummy.setTypefaceRes(tfRes);
        amountText.setTypefaceRes(tfRes);
    }

    public void setTypefaceRes (final int currTf, final int amountTf){
        dummy.setTypefaceRes(currTf);
        nisText.setTypefaceRes(currTf);
        amountText.setTypefaceRes(amountTf);
    }
}
