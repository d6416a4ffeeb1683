/*
 * Static footer with the localized recommend prompt. It stacks a divider, an icon, a bold title, a
 * wrapped message and a cyan rounded button. The button calls clickRecommend on the activity,
 * which is the only state the footer keeps. Everything is built in the constructor.
 */
package com.prinorel.quando.view.layout.client.businesslist;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityBusinessList;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.components.RoundRectDrawableWithShadow;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

class RecommendFooter extends LinearLayout {
    /**
     * Used only by the button's click listener.
     */
    private final UActivityBusinessList activity;

    public RecommendFooter(UActivityBusinessList activity) {
        super(activity);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        // 20 cdp bottom padding leaves room under the button.
        setPadding(Density.cdp(4), Density.cdp(4), Density.cdp(4), Density.cdp(20));

        // These calls run in the top-to-bottom order of the children, so the divider comes first.
        createLine();
        createIcon();
        createText1();
        createText2();
        createButton();

        // Assigned after createButton; this works because the listener reads the field only when
        // clicked, after the constructor has returned.
        this.activity = activity;
    }

    private void createButton() {
        SuperTextView action = new SuperTextView(getContext());
        action.setGravity(Gravity.CENTER);
        action.setTextSizeColorTypeface(R.dimen.text75, Color.WHITE, R.raw.regular);
        action.setText(App.string("CSEARCH_RECOMMEND"));

        // Inside this method, activity is the field, not the constructor parameter.
        action.setOnClickListener(v -> activity.clickRecommend());

        // A cyan rounded rectangle with 3 cdp corners, wrapped in TouchFeedbackDrawable to serve
        // as the button's background.
        CompatUtils.setBackground(action, TouchFeedbackDrawable
                .create(new RoundRectDrawableWithShadow(getResources(), AppColors.cyan, Density.cdp(3), 1f)));

        // Fixed 152 by 34 cdp, centred by the footer's gravity.
        addView(action, Density.cdp(152), Density.cdp(34));
    }

    private void createIcon() {
        SuperImageView icon = new SuperImageView(getContext());
        LayoutParams params = new LayoutParams(Density.cdp(20), Density.cdp(20));
        // A 12 cdp top margin keeps the icon apart from the divider above it.
        params.topMargin = Density.cdp(12);
        CompatUtils.setBackground(icon, R.drawable.ic_search_notfound);
        addView(icon, params);
    }

    private void createLine() {
        View v = new View(getContext());
        v.setBackgroundColor(AppColors.grey6);
        // Height 1 is in raw pixels, so the line stays a hairline at every density.
        addView(v, LayoutParams.MATCH_PARENT, 1);
    }

    private void createText1() {
        SuperTextView text1 = new SuperTextView(getContext());
        text1.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey5, R.raw.bold);
        text1.setText(App.string("CSEARCHRESULTS_FOOTER_TITLE"));
        text1.setPadding(Density.cdp(20), 0, Density.cdp(20), 0);
        text1.setGravity(Gravity.CENTER);
        addView(text1, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private void createText2() {
        SuperTextView text2 = new SuperTextView(getContext());
        text2.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey5, R.raw.regular);
        text2.setText(App.string("CSEARCHRESULTS_FOOTER_TEXT"));
        text2.setPadding(Density.cdp(20), Density.cdp(2), Density.cdp(20), Density.cdp(8));
        // No line limit, so the message wraps onto as many lines as it needs.
        text2.setMaxLines(Integer.MAX_VALUE);
        text2.setGravity(Gravity.CENTER);
        addView(text2, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
