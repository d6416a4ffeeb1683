/*
 * Builds a scrollable board of business statistics inside the inherited inner layout and fills it
 * from a BusinessStats object. The constructor adds five rows through createHRTLLL: a full-width
 * income row, then four rows of two half-width cells split by vertical dividers, with horizontal
 * dividers between rows. createStat builds each cell as a title above a value line and returns the
 * large value text view, which is kept in a field. bind later writes formatted numbers into those
 * eight views.
 */
package com.prinorel.quando.view.layout.business.stats;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.base.BaseActivity;
import com.prinorel.quando.model.business.BusinessStats;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.InnerScrollLayout;

import java.text.DecimalFormat;

class StatsView extends InnerScrollLayout {
    private final SuperTextView totalIncome;
    private final SuperTextView avgAptIncome;
    private final SuperTextView totalApts;
    private final SuperTextView profileViews;
    private final SuperTextView newFavs;
    private final SuperTextView calls;
    private final SuperTextView newComments;
    private final SuperTextView newLikes;

    /**
     * Half the screen width, so two non-large cells side by side fill a row, e.g. 540 px each on a
     * 1080 px screen.
     */
    private final int          width = App.instance.getDimensionConfig().getScreenDimens().width / 2;

    public StatsView(Context context) {
        super(context);

        HorizontalRTLLinearLayout income = createHRTLLL();
        totalIncome = createStat(income, "BSTATS_TOTAL_INCOME", true);
        // Centers each row horizontally within inner.
        inner.setGravity(Gravity.CENTER_HORIZONTAL);
        createDivider(inner, true);

        HorizontalRTLLinearLayout avgApts = createHRTLLL();
        avgAptIncome = createStat(avgApts, "BSTATS_AVG_APT_INCOME", false);
        createDivider(avgApts, false);
        // Cells that get an icon use it instead of the currency symbol that icon-less cells show.
        totalApts = createStat(avgApts, "BSTATS_TOTAL_APTS", false, R.drawable.ic_stats_apts);

        createDivider(inner, true);

        HorizontalRTLLinearLayout profile = createHRTLLL();
        profileViews = createStat(profile, "BSTATS_PROFILE_VIEWS", true, R.drawable.ic_stats_views);

        createDivider(inner, true);

        HorizontalRTLLinearLayout favCalls = createHRTLLL();
        newFavs = createStat(favCalls, "BSTATS_NEW_FAVS", false, R.drawable.ic_stats_favs);
        createDivider(favCalls, false);
        calls = createStat(favCalls, "BSTATS_CALLS", false, R.drawable.ic_stats_calls);

        createDivider(inner, true);

        HorizontalRTLLinearLayout commLikes = createHRTLLL();
        newComments = createStat(commLikes, "BSTATS_NEW_COMMENTS", false, R.drawable.ic_stats_comments);
        createDivider(commLikes, false);
        // The third createStat argument is true only for the income and profile-views cells, which
        // use the larger text and full width.
        newLikes = createStat(commLikes, "BSTATS_NEW_Likes", false, R.drawable.ic_stats_likes);
    }


    public void addIconText(boolean large, int iconRes, LinearLayout valueLayout, SuperTextView bigTV) {
        SuperImageView icon = new SuperImageView(getContext());
        CompatUtils.setBackground(icon, iconRes);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(Density.cdp(20), Density.cdp(20));
        RTLUtils.startMargin(iconParams, Density.cdp(4));
        // The icon gets a larger bottom margin next to the large text (14dp) than next to the
        // normal text (8dp).
        iconParams.bottomMargin = Density.cdp(large ? 14 : 8);
        valueLayout.addView(icon, iconParams);
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(-2, -2);
        // The value is placed after the icon with a 24dp start margin.
        RTLUtils.startMargin(mainParams, Density.cdp(24));
        valueLayout.addView(bigTV, mainParams);
    }

    /**
     * Shows the currency symbol before the value and an invisible copy after it with the same size
     * and padding. The copy still takes up space, so the value stays centered in the
     * gravity-centered cell.
     */
    public void addShekelTxtDummy(LinearLayout valueLayout, SuperTextView bigTV) {
        //START - CURRENCY SYMBOL + T DUMMY
        SuperTextView smallTV = new SuperTextView(getContext());
        smallTV.setTextSizeColorTypeface(R.dimen.text60, AppColors.cyan, R.raw.light);
        smallTV.setText(App.config.getLocaleManager().getLocale(BaseActivity.isUserSide.get()).country.currencySymbol);
        RTLUtils.setPadding(smallTV, Density.cdp(12), 0, 0, 0);
        SuperTextView dummy = new SuperTextView(getContext());
        dummy.setTextSizeColorTypeface(R.dimen.text60, AppColors.cyan, R.raw.light);
        dummy.setText(App.config.getLocaleManager().getLocale(BaseActivity.isUserSide.get()).country.currencySymbol);
        dummy.setVisibility(INVISIBLE);
        RTLUtils.setPadding(dummy, Density.cdp(12), 0, 0, 0);
        valueLayout.addView(smallTV, -2, -2);
        valueLayout.addView(bigTV, -2, -2);
        valueLayout.addView(dummy, -2, -2);
        //END - CURRENCY SYMBOL + T DUMMY
    }

    public void bind(BusinessStats stats) {
        // DecimalFormat uses the default locale, shows no decimal separator for whole numbers and
        // keeps up to three fraction digits, e.g. 12345.0 becomes "12,345" and 1234.5678 becomes
        // "1,234.568" in a locale with comma grouping.
        DecimalFormat df = new DecimalFormat();
        df.setGroupingUsed(true);
        df.setDecimalSeparatorAlwaysShown(false);
        totalIncome.setText(df.format(stats.totalIncome));
        avgAptIncome.setText(df.format(stats.averageIncomePerAppoinment));
        totalApts.setText(df.format(stats.appointments));
        profileViews.setText(df.format(stats.profileViews));
        calls.setText(df.format(stats.phoneCalls));
        newFavs.setText(df.format(stats.favorites));
        newComments.setText(df.format(stats.comments));
        newLikes.setText(df.format(stats.likes));
    }

    public HorizontalRTLLinearLayout createHRTLLL() {
        HorizontalRTLLinearLayout ll = new HorizontalRTLLinearLayout(getContext());
        inner.addView(ll, -2, -2);
        return ll;
    }


    public LinearLayout createStatLayout(HorizontalRTLLinearLayout layout, boolean large) {
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setPadding(Density.cdp(16), Density.cdp(16), Density.cdp(16), Density.cdp(16));
        ll.setGravity(Gravity.CENTER);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Large cells use MATCH_PARENT width and the others use half the screen width; every cell
        // is a fixed 140dp high.
        layout.addView(ll, new LinearLayout.LayoutParams(large ? -1 : width, Density.cdp(140)));
        return ll;
    }

    public void createTitle(String key, LinearLayout statLayout) {
        SuperTextView total = new SuperTextView(getContext());
        total.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        total.setText(App.string(key));
        statLayout.addView(total, -2, -2);
    }

    public LinearLayout createValueLayout(int iconRes, LinearLayout statLayout) {
        LinearLayout valueLayout;
        // An icon resource of -1 comes from the three-argument createStat and means no icon, so a
        // plain LinearLayout is used for the currency line.
        if (iconRes > -1)
            valueLayout = new HorizontalRTLLinearLayout(getContext());
        else
            valueLayout = new LinearLayout(getContext());
        valueLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Bottom gravity lines the smaller symbol or icon up with the bottom of the large value
        // text.
        valueLayout.setGravity(Gravity.BOTTOM);
        statLayout.addView(valueLayout, -2, -2);
        return valueLayout;
    }

    private void createDivider(LinearLayout layout, boolean horiz) {
        View v = new View(getContext());
        v.setBackgroundColor(Color.WHITE);
        // A horizontal divider is full width and 1 px high with 52dp side margins; a vertical
        // divider is 1 px wide and full height with 16dp top and bottom margins.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(horiz ? -1 : 1, !horiz ? -1 : 1);
        if (horiz) p.leftMargin = p.rightMargin = Density.cdp(52);
        else p.topMargin = p.bottomMargin = Density.cdp(16);
        layout.addView(v, p);
    }

    private SuperTextView createStat(HorizontalRTLLinearLayout layout, String key, boolean large) {
        return createStat(layout, key, large, -1);
    }

    private SuperTextView createStat(HorizontalRTLLinearLayout layout, String key, boolean large, int iconRes) {
        LinearLayout statLayout = createStatLayout(layout, large);
        createTitle(key, statLayout);
        LinearLayout valueLayout = createValueLayout(iconRes, statLayout);
        SuperTextView bigTV = new SuperTextView(getContext());
        // Large cells use the text280 size and the others text200, both cyan.
        bigTV.setTextSizeColorTypeface(large ? R.dimen.text280 : R.dimen.text200, AppColors.cyan, R.raw.light);
        if (iconRes > -1)
            addIconText(large, iconRes, valueLayout, bigTV);
        else addShekelTxtDummy(valueLayout, bigTV);
        return bigTV;
    }
}
