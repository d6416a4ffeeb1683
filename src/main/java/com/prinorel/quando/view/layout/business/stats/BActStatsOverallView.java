/*
 * Shows overall statistics as three parts stacked vertically: a centred "since joined" line, a
 * centred count line and a StatsView that fills the rest. The views are built once in the
 * constructor, and bind fills them with text and stats.
 */
package com.prinorel.quando.view.layout.business.stats;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.stats.BActivityStatsOverall;
import com.prinorel.quando.model.business.BusinessStats;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.CheckeredPattern;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.LineDrawable;

public class BActStatsOverallView extends LinearLayout {
    private SuperTextView from;
    private SuperTextView count;
    private StatsView statsView;

    public BActStatsOverallView(BActivityStatsOverall activity) {
        super(activity);
        setOrientation(VERTICAL);

        // The call order sets the top-to-bottom order of the three parts.
        createFromLine();
        createCountLine();
        createStats();
    }

    /**
     * count needs at least three entries, read as the three values for BSTATS_YEAR_MONTH_DAY; a
     * shorter array throws ArrayIndexOutOfBoundsException. For example, {1, 2, 3} fills in "1",
     * "2" and "3".
     */
    public void bind(BusinessStats businessStats, int[] count) {
        statsView.bind(businessStats);
        // The stats' date, written out in words by DatePresenter, is inserted into the
        // BSTATS_SINCE_JOINED string.
        from.setText(App.stringReplace("BSTATS_SINCE_JOINED", new DatePresenter().formatDayInWords(businessStats.date)));
        this.count.setText(App.stringReplace("BSTATS_YEAR_MONTH_DAY", String.valueOf(count[0]), String.valueOf(count[1]), String.valueOf(count[2])));
    }

    private void createCountLine() {
        count = new SuperTextView(getContext());
        count.setGravity(Gravity.CENTER);
        count.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey5, R.raw.regular);
        CompatUtils.setBackground(count, new LineBackgroundDrawable(AppColors.grey3, LineDrawable.LineType.BottomHorizontal, AppColors.grey2));
        // Both text lines have a fixed height of 42 dp.
        addView(count, LayoutParams.MATCH_PARENT, Density.cdp(42));
    }

    private void createFromLine() {
        from = new SuperTextView(getContext());
        from.setGravity(Gravity.CENTER);
        from.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);
        CompatUtils.setBackground(from, new LineBackgroundDrawable(AppColors.grey3, LineDrawable.LineType.BottomHorizontal, AppColors.grey2));
        addView(from, LayoutParams.MATCH_PARENT, Density.cdp(42));
    }

    private void createStats() {
        statsView = new StatsView(getContext());
        CompatUtils.setBackground(statsView, new CheckeredPattern());
        // As the last child, set to MATCH_PARENT, the stats view takes the height left below the
        // two 42 dp lines.
        addView(statsView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
