/*
 * Action bar for the statistics screens whose title follows the given StatsType. Its dots icon
 * opens a single-choice dialog of the three types, and picking one closes the dialog and hands the
 * chosen type to the listener.
 */
package com.prinorel.quando.view.layout.business.stats;

import android.app.AlertDialog;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.base.BaseActivity;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.actionbar.SubtitleActionBar;

public class StatsActionBar extends SubtitleActionBar {
    private final BaseActivity baseActivity;
    private final StatsType    type;
    private final StatsActionBarListener listener;
    private       SuperImageView         menu;

    public StatsActionBar(BaseActivity context, StatsType type, StatsActionBarListener listener) {
        super(context);
        baseActivity = context;
        this.type = type;
        this.listener = listener;

        setTitleKey(type.titleKey, false);

        createDots();
    }

    private void createDots() {
        menu = new SuperImageView(getContext());
        CompatUtils.setBackground(menu, R.drawable.ic_dots);
        // A 14dp square icon placed at the end of the bar's main layout.
        mainLayout.addViewToEnd(menu, new LinearLayout.LayoutParams(Density.cdp(14), Density.cdp(14)));

        menu.setOnClickListener(view -> showPopup());
    }

    private void showPopup() {
        // The list must follow the enum's declaration order, because the preselected entry is the
        // current ordinal and which indexes StatsType.values(); e.g. opened from Monthly, entry 1
        // is preselected and tapping entry 2 reports Overall.
        final CharSequence[] items = {App.string(StatsType.Daily.titleKey), App.string(StatsType.Monthly.titleKey), App.string(StatsType.Overall.titleKey)};
        int selected = type.ordinal();
        baseActivity.showDialog(new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(items, selected, (dialog, which) -> {
                    dialog.dismiss();
                    // Also fires when the already selected type is tapped again.
                    listener.clickStatType(StatsType.values()[which]);
                }).create());
    }

    public interface StatsActionBarListener {
        void clickStatType(StatsType type);
    }

    /**
     * Each titleKey is a string key resolved through App.string for both the bar title and the
     * dialog entries.
     */
    public enum StatsType {
        Daily("BSTATS_DAILY_TITLE"), Monthly("BSTATS_MONTHLY_TITLE"), Overall("BSTATS_OVERALL_TITLE");

        public final String titleKey;

        StatsType(String titleKey) {
            this.titleKey = titleKey;
        }
    }
}
