/*
 * Builds one stats page as a vertical stack: a bold title when one is given, then a row of two
 * stat columns split by a 1 px grey divider. Each column shows a caption above a value row, which
 * holds an optional small text followed by a large value view. The large views are exposed as left
 * and right so StatsPager can write values into them. Small and large value views are collected in
 * texts so setTextColor recolors them together, while captions and the page title keep their fixed
 * colors.
 */
package com.prinorel.quando.view.impl.statspager;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

class PageView extends LinearLayout {

    /**
     * Large value views of the two stats, left empty here; StatsPager.bind sets their text
     * directly.
     */
    SuperTextView left;
    SuperTextView right;

    /**
     * Value views recolored by setTextColor; captions and the title are never added here.
     */
    private final List<SuperTextView> texts = new SafeList<SuperTextView>();

    public PageView(Context context, StatsPager.Page p) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        if (!StringUtils.isBlank(p.title)) {
            createTitle(p.title);
        }

        createStats(p);
    }

    public void setTextColor(int color) {
        for (SuperTextView tv : texts) {
            tv.setTextColor(color);
        }
    }


    /**
     * Adds one stat column to root with zero width and weight 1, so the two columns split the row
     * equally around the divider. Returns the big value view with no text yet.
     */
    private SuperTextView createStat(LinearLayout root, StatsPager.Stat s) {

        LinearLayout statLayout = new LinearLayout(getContext());
        statLayout.setOrientation(VERTICAL);
        statLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(statLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        SuperTextView title = new SuperTextView(getContext());
        title.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey5, R.raw.regular);
        title.setText(s.title);
        statLayout.addView(title, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        LinearLayout valueLayout;
        // The stat's changeForRTL flag decides whether the value row is a
        // HorizontalRTLLinearLayout or a plain LinearLayout.
        if (s.changeForRTL) {valueLayout = new HorizontalRTLLinearLayout(getContext());}
        else {valueLayout = new LinearLayout(getContext());}
        valueLayout.setOrientation(HORIZONTAL);
        valueLayout.setGravity(Gravity.BOTTOM);
        statLayout.addView(valueLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // The small text is added before the big value, so it comes first in the row; the row's
        // bottom gravity lines it up with the big value's bottom edge.
        if (!StringUtils.isBlank(s.smallText)) {
            SuperTextView smallTV = new SuperTextView(getContext());
            smallTV.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.light);
            smallTV.setText(s.smallText);
            texts.add(smallTV);
            RTLUtils.setPadding(smallTV, Density.cdp(12), 0, 0, 0);
            valueLayout.addView(smallTV, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        SuperTextView bigTV = new SuperTextView(getContext());
        bigTV.setTextSizeColorTypeface(R.dimen.text200, Color.WHITE, R.raw.regular);
        valueLayout.addView(bigTV, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        texts.add(bigTV);

        return bigTV;
    }


    private void createStats(StatsPager.Page p) {

        // The outer row fills the page width, so each weighted column gets half of what remains
        // after the 1 px divider.
        LinearLayout statsLayout = new HorizontalRTLLinearLayout(getContext());
        addView(statsLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        left = createStat(statsLayout, p.left);

        View v = new View(getContext());
        v.setBackgroundColor(AppColors.grey6);
        // The divider is 1 px wide and as tall as the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        statsLayout.addView(v, params);

        right = createStat(statsLayout, p.right);

    }


    private void createTitle(String txt) {
        SuperTextView title = new SuperTextView(getContext());
        title.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.bold);
        title.setPadding(0, Density.cdp(8), 0, Density.cdp(8));
        title.setText(txt);
        addView(title, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

}
