/*
 * Builds a grey action bar that shows a title and a count at the end of a horizontal layout.
 * createMain puts a weighted Space first, then the count text and then the title, so the space
 * takes up the spare width. setCount and setTitleKey only change the text of those two views.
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

public class CounterActionBar extends RelativeLayout {
    private SuperTextView subtitleTV, titleTV;
    protected HorizontalRTLLinearLayout mainLayout;

    public CounterActionBar(final Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        createMain();
        setBackgroundColor(AppColors.grey2);
        // Gravity.FILL with match-parent sizes lets the custom view fill the whole action bar
        // slot.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.FILL);
        setLayoutParams(params);
    }

    public void setCount(int count) {
        // The direction mark string goes before the divider and again before the number, so a
        // count of 5 becomes the mark, " | ", the mark and "5".
        subtitleTV.setText(App.config.getDataHolder().getStrings().getDirectionMark() + " | " + App.config.getDataHolder().getStrings().getDirectionMark() + count);
    }

    public void setTitleKey(final String titleKey) {
        titleTV.setText(App.string(titleKey));
    }

    private void createMain() {
        mainLayout = new HorizontalRTLLinearLayout(getContext());
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.setPadding(Density.cdp(12), 0, Density.cdp(12), 0);
        mainLayout.setBaselineAligned(true);
        // A zero width with weight 1 makes the Space take all the spare width, pushing the two
        // texts to the end.
        mainLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        createSubtitle(mainLayout);
        createTitle(mainLayout);
        addView(mainLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void createSubtitle(LinearLayout ll) {
        subtitleTV = new SuperTextView(getContext());
        // The count uses the light typeface and the title the regular one, both at the same size
        // and colour.
        subtitleTV.setTextSizeColorTypeface(R.dimen.text75, Color.WHITE, R.raw.light);
        ll.addView(subtitleTV);
    }

    private void createTitle(LinearLayout ll) {
        titleTV = new SuperTextView(getContext());
        titleTV.setTextSizeColorTypeface(R.dimen.text75, Color.WHITE, R.raw.regular);
        ll.addView(titleTV);
    }
}
