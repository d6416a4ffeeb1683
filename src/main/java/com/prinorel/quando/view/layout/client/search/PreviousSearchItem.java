/*
 * Renders one past search as a fixed-height row, with a small history icon added after the text on
 * a line background with touch feedback. The part of the text that matches the current query is
 * shown in bold. Tapping the row passes the stored value to the activity's onClickPreviousSearch.
 * value is null until bind runs, and a row can be rebound to new values.
 */
package com.prinorel.quando.view.layout.client.search;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivitySearch;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.base.format.CustomTypefaceSpan;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;

class PreviousSearchItem extends HorizontalRTLLinearLayout {

    private SuperTextView tv;
    private String value;

    public PreviousSearchItem(UActivitySearch activity) {
        super(activity);
        setOrientation(HORIZONTAL);
        setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);
        // The lambda reads the field when the click happens, so a rebound row reports its latest
        // value.
        setOnClickListener(v -> activity.onClickPreviousSearch(value));

        createValue();
        createIcon();

        // line background with touch feedback
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
    }

    public void bind(String value, String string) {
        this.value = value;
        // string is the query to highlight, matched ignoring case. For example, value "Pizza
        // Place" with query "pi" bolds the matching "Pi".
        CharSequence result = UIUtils.setSpanAroundSubstringIgnoreCase(value, string, new CustomTypefaceSpan(R.raw.bold));
        tv.setText(result);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec, while height is forced to exactly 44 density units
        // whatever the parent offers.
        super.onMeasure(UIUtils.MeasureSpecMatchParent(widthMeasureSpec), UIUtils.MeasureSpecExactly(Density.cdp(44)));
    }

    //----------------------------------------
    // INTERNAL
    //----------------------------------------

    private void createIcon() {
        ImageView iv = new ImageView(getContext());
        CompatUtils.setBackground(iv, CompatUtils.getDrawable(R.drawable.ic_small_history));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Density.cdp(12), Density.cdp(12));
        // RTLUtils margins keep 13 units before the icon and 17 after it in either text direction.
        RTLUtils.startMargin(params, Density.cdp(13));
        RTLUtils.endMargin(params, Density.cdp(17));
        addView(iv, params);
    }

    private void createValue() {
        tv = new SuperTextView(getContext());
        tv.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey2, R.raw.regular);
        // Long values stay on one line and are cut with an ellipsis at the end.
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setGravity(RTLUtils.start());
        addView(tv);
    }
}
