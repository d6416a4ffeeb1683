/*
 * Shows a header row for picking an appointment address: a title, a detail line and a number
 * column at the end side. The constructor builds the title, then calls createBottomLine, which
 * creates the extra-amount view, the address text and the address-type label and adds them to one
 * horizontal line. bind fills that line from a TypedAddress and decides whether the extra amount
 * is shown. setEnabled recolours every part and the background. bindNum sets the number column
 * separately. bind and setEnabled dereference the three bottom-line views, so they rely on the
 * constructor having run createBottomLine first.
 */
package com.prinorel.quando.view.impl.appointment.where;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.AddressType;
import com.prinorel.quando.model.TypedAddress;
import com.prinorel.quando.presenter.AddressPresenter;
import com.prinorel.quando.view.base.CurrencyView;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;

public class WhereHeader extends HorizontalRTLLinearLayout {

    private final boolean isUser;
    private final SuperTextView titleTV;
    private final SuperTextView numTV;
    /**
     * Not final because they are assigned inside createBottomLine rather than directly in the
     * constructor.
     */
    private SuperTextView subtitleTV;
    private SuperTextView typeTV;
    private CurrencyView extraTexts;

    public WhereHeader(Context context, boolean isUser) {
        super(context);

        this.isUser = isUser;

        LinearLayout textsLayout = new LinearLayout(getContext());
        textsLayout.setOrientation(LinearLayout.VERTICAL);
        textsLayout.setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);

        titleTV = new SuperTextView(getContext());
        titleTV.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey2, R.raw.bold);
        titleTV.setText(App.string("CBOOK_WHERE"));
        textsLayout.addView(titleTV, -2, -2);

        // Must run before any bind or setEnabled call, since it is what assigns subtitleTV, typeTV
        // and extraTexts.
        createBottomLine(textsLayout);

        setMinimumHeight(Density.cdp(56));

        numTV = new SuperTextView(getContext());
        numTV.setGravity(Gravity.CENTER_HORIZONTAL);
        numTV.setTextSizeColorTypeface(R.dimen.text180, AppColors.grey2, R.raw.regular);

        setGravity(Gravity.TOP);

        textsLayout.setPadding(0, Density.cdp(12), 0, Density.cdp(12));
        // Zero width with weight 1 lets the text column take whatever width is left after the
        // fixed 50dp number column.
        addView(textsLayout, new LayoutParams(0, -2, 1));
        addView(numTV, Density.cdp(50), -2);
    }

    public void bind(TypedAddress address) {
        bind(address, 0);
    }

    /**
     * A non-empty address shows its extended text and a type label ending in " | ". A null or
     * empty address shows the select-address prompt and hides the label. For Home, isUser picks
     * between two string keys. Types without a case hide the label and drop the leading direction
     * mark from the text.
     */
    public void bind(TypedAddress address, int extra) {
        if (address != null && !address.address.isEmpty()) {
            typeTV.setVisibility(VISIBLE);
            subtitleTV.setText(RTLUtils.directionMark() + new AddressPresenter(address.address).presentExtendedString());
            switch (address.type) {
                case Business:
                    typeTV.setText(App.string("CBOOK_BIZADDR") + " | ");
                    break;
                case Current:
                    typeTV.setText(App.string("CBOOK_CURRENTADDR") + " | ");
                    break;
                case Home:
                    typeTV.setText(App.string(isUser?"CBOOK_HOMEADDR":"BAPP_USER_HOME") + " | ");
                    break;
                default:
                    typeTV.setText("");
                    typeTV.setVisibility(GONE);
                    subtitleTV.setText(new AddressPresenter(address.address).presentExtendedString());
                    break;
            }
        } else {
            subtitleTV.setText(App.string("CBOOK_SELECTADDRESS"));
            typeTV.setVisibility(GONE);
        }

        // The extra amount is cleared for a missing address, an empty address or a Business
        // address, whatever the caller passed. For example, Home with extra 15 shows the amount
        // 15, while Business with extra 15 hides it.
        if (address == null || address.address.isEmpty() || address.type.equals(AddressType.Business)) extra = 0;

        // Visibility and amount are both set on every call, so a later bind with zero hides an
        // amount that an earlier bind showed.
        extraTexts.setVisibility(extra == 0 ? GONE : VISIBLE);
        extraTexts.setAmount(extra);
    }

    public void bindNum(int num) {
        numTV.setText("" + num);
    }

    /**
     * Disabled state swaps to a lighter palette: the title and number move from grey2 to grey4,
     * and the detail texts move from grey4 to grey6, on a grey9 background instead of white.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        setBackgroundColor(enabled ? Color.WHITE : AppColors.grey9);
        titleTV.setTextColor(enabled ? AppColors.grey2 : AppColors.grey4);
        numTV.setTextColor(enabled ? AppColors.grey2 : AppColors.grey4);
        subtitleTV.setTextColor(enabled ? AppColors.grey4 : AppColors.grey6);
        typeTV.setTextColor(enabled ? AppColors.grey4 : AppColors.grey6);
        extraTexts.setTextColor(enabled ? AppColors.grey4 : AppColors.grey6);
    }

    /**
     * Builds the detail line in order: extra amount, weighted address text, then the type label.
     * The label and address text start with the select-address prompt until bind runs.
     */
    private void createBottomLine(LinearLayout textsLayout) {
        LinearLayout bottomLine = new HorizontalRTLLinearLayout(getContext());
        bottomLine.setGravity(RTLUtils.start());
        RTLUtils.setPadding(bottomLine, 0, 0, Density.cdp(16), 0);

        extraTexts = new CurrencyView(getContext());
        bottomLine.addView(extraTexts, -2, -2);
        extraTexts.setTypefaceRes(R.raw.regular, R.raw.bold);
        extraTexts.setTextSizesRes(R.dimen.text40, R.dimen.text50);
        extraTexts.setTextColor(AppColors.grey4);
        extraTexts.setExtraString("+");

        typeTV = new SuperTextView(getContext());
        typeTV.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.bold);
        typeTV.setText(App.string("CBOOK_SELECTADDRESS"));
        typeTV.setVisibility(GONE);

        subtitleTV = new SuperTextView(getContext());
        subtitleTV.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);
        subtitleTV.setText(App.string("CBOOK_SELECTADDRESS"));
        // Unlimited lines so a long extended address wraps instead of being cut off.
        subtitleTV.setMaxLines(Integer.MAX_VALUE);
        subtitleTV.setGravity(RTLUtils.start());
        RTLUtils.setPadding(subtitleTV, 0, 0, Density.cdp(8), 0);

        bottomLine.addView(subtitleTV, new LayoutParams(0, -2, 1));
        bottomLine.addView(typeTV, -2, -2);

        textsLayout.addView(bottomLine, -1, -2);
    }
}
