/*
 * Builds a grey action bar with a title and a subtitle lined up at the end of a horizontal layout,
 * and keeps that layout open to subclasses. createMain puts a weighted Space first, then the
 * subtitle, then the title; subclasses add more views through mainLayout. Both setters resolve
 * string keys through App.string before showing them.
 */
package com.prinorel.quando.view.impl.actionbar;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.SuperTextView;

public class SubtitleActionBar extends RelativeLayout {
    /**
     * Left open to subclasses so they can add their own views to the row after it is built.
     */
    protected HorizontalRTLLinearLayout mainLayout;

    private SuperTextView subtitleTV, titleTV;

    public SubtitleActionBar(final Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        createMain();
        setBackgroundColor(AppColors.grey2);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.FILL);
        setLayoutParams(params);
    }

    public void setSubtitleKey(final String subtitleKey) {
        // A null key clears the subtitle instead of looking up a string.
        if(subtitleKey == null)
            subtitleTV.setText("");
        else
            subtitleTV.setText(App.string(subtitleKey));
    }

    public void setTitleKey(final String titleKey) {
        setTitleKey(titleKey, true);
    }

    public void setTitleKey(final String titleKey, boolean divider) {
        // With the divider the title reads as "Title | "; without it a single space is added, so
        // the gap before the next text stays the same.
        titleTV.setText(App.string(titleKey) + (divider?" | ":" "));
    }

    private void createMain() {
        mainLayout = new HorizontalRTLLinearLayout(getContext());
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.setPadding(Density.cdp(12), 0, Density.cdp(12), 0);
        mainLayout.setBaselineAligned(true);
        // The weighted zero-width Space takes all spare width, pushing the subtitle and title to
        // the end.
        mainLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        createSubtitle(mainLayout);
        createTitle(mainLayout);
        addView(mainLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void createSubtitle(LinearLayout ll) {
        subtitleTV = new SuperTextView(getContext());
        // The subtitle is smaller and grey, while the title is larger and white.
        subtitleTV.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey8, R.raw.regular);
        ll.addView(subtitleTV);
    }

    private void createTitle(LinearLayout ll) {
        titleTV = new SuperTextView(getContext());
        titleTV.setTextSizeColorTypeface(R.dimen.text75, Color.WHITE, R.raw.regular);
        ll.addView(titleTV);
    }
}
