/*
 * Builds one tappable payment option row: an optional SSL image, then a weighted column holding a
 * title whose leading compound drawable shows either the option's icon or a selected-state icon.
 * setSelected picks the background shade and icon and is also where the click listener gets
 * attached, so the row responds to clicks only after setSelected has been called once.
 */
package com.prinorel.quando.view.impl.appointment.payments;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.LineDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

class PayOptionView extends HorizontalRTLLinearLayout {
    private SuperTextView title;
    private final OnClickListener listener;
    private final Drawable icon;
    private final Drawable selectedIcon;
    LinearLayout titleLayout;

    public PayOptionView(Context context, @DrawableRes int imgRes, String textKey, boolean ssl, OnClickListener listener) {
        super(context);
        this.listener = listener;

        setGravity(Gravity.CENTER_VERTICAL);

        // The SSL image is added before the title column, so it comes first in the row.
        if(ssl)
        {
            createSSL();
        }
        createTitle(textKey);

        setMinimumHeight(Density.cdp(56));
        // Both icons get the same 12x12 bounds, so swapping them in setSelected keeps the title's
        // size steady.
        icon = CompatUtils.getDrawable(imgRes);
        icon.setBounds(0, 0, Density.cdp(12), Density.cdp(12));
        selectedIcon = CompatUtils.getDrawable(R.drawable.ic_small_blue_circle_v);
        selectedIcon.setBounds(0, 0, Density.cdp(12), Density.cdp(12));

        // This runs after createTitle because title is only created there; calling it earlier
        // would hit a null title.
        RTLUtils.setPadding(this.title, Density.cdp(28), 0, 0, 0);
    }

    @Override
    public void setSelected(boolean selected) {
        // Selected rows get grey7 instead of white, both keep a grey6 bottom line, and the result
        // is wrapped in a touch feedback drawable.
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable(
                selected ? AppColors.grey7 : Color.WHITE, LineDrawable.LineType.BottomHorizontal, AppColors.grey6)));

        RTLUtils.setCompoundDrawables(title, selected ? selectedIcon : icon, null, null, null);
        setOnClickListener(listener);
    }

    private void createSSL() {
        SuperImageView ssl = new SuperImageView(getContext());
        CompatUtils.setBackground(ssl, R.drawable.ic_ssl);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Density.cdp(22), Density.cdp(22));
        RTLUtils.endMargin(params, Density.cdp(18));
        addView(ssl, params);
    }

    private void createTitle(String textKey) {
        titleLayout = new LinearLayout(getContext());
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        titleLayout.setGravity(RTLUtils.start());
        // Width 0 with weight 1 lets the title column fill whatever width the SSL image leaves.
        addView(titleLayout, new LayoutParams(0, WRAP_CONTENT, 1f));
        title = new SuperTextView(getContext());
        title.setText(App.string(textKey));
        title.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey1, R.raw.regular);
        title.setGravity(RTLUtils.start());
        titleLayout.addView(title, WRAP_CONTENT, WRAP_CONTENT);
        title.setCompoundDrawablePadding(Density.cdp(12));
    }
}
