/*
 * Adds a tappable option label with a dots icon to the end of a subtitle action bar. Tapping the
 * label builds a single-choice dialog from the option keys, shows it through the activity and,
 * when an item is picked, closes the dialog and passes that Option to the listener. The label and
 * the checked item both come from the start option given at build time, and picking an item does
 * not change them.
 */
package com.prinorel.quando.view.impl.actionbar;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.base.BaseActivity;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OptionsActionBar extends SubtitleActionBar {
    private final BaseActivity baseActivity;
    /**
     * The option shown as chosen, matched by key against the list when the dialog opens.
     */
    private final Option startOption;
    private final List<Option> options;
    private final OptionsActionBarListener listener;
    private SuperTextView optionTV;

    public OptionsActionBar(final BaseActivity context, final Option startOption, List<Option> options, OptionsActionBarListener listener) {
        super(context);
        this.baseActivity = context;
        this.startOption = startOption;
        this.options = options;
        this.listener = listener;
        setGravity(Gravity.CENTER_VERTICAL);
        createChosenOption(startOption);
        setBackgroundColor(AppColors.grey2);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.FILL);
        setLayoutParams(params);
    }

    public void createChosenOption(final Option startOption) {
        // Each call makes a new text view and adds it to the layout; optionTV then points only to
        // the newest one.
        optionTV = new SuperTextView(getContext());
        optionTV.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);
        optionTV.setGravity(RTLUtils.end() | Gravity.CENTER_VERTICAL);
        optionTV.setText(App.string(startOption.key));
        Drawable ic = CompatUtils.getDrawable(R.drawable.ic_dots);
        // The icon gets fixed 14dp bounds so it is drawn at that size next to the text.
        ic.setBounds(0, 0, Density.cdp(14), Density.cdp(14));
        optionTV.setCompoundDrawablePadding(Density.cdp(12));
        RTLUtils.setCompoundDrawables(optionTV, null, null, ic, null);
        optionTV.setOnClickListener(view -> showOptions());
        // addViewToEnd on the inherited layout places the label after the subtitle and title.
        mainLayout.addViewToEnd(optionTV, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public View getMenuView() {
        return optionTV;
    }

    public void setShowOptions(boolean showOptions) {
        optionTV.setVisibility(showOptions ? VISIBLE : GONE);
    }

    protected void showOptions() {
        CharSequence[] items = new CharSequence[options.size()];
        // If no option key matches the start option, -1 leaves the dialog with no item checked.
        int checkedItem = -1;
        for (int i = 0; i < options.size(); i++) {
            items[i] = App.string(options.get(i).key);
            if (StringUtils.equals(options.get(i).key, startOption.key))
                checkedItem = i;
        }
        baseActivity.showDialog(new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(items, checkedItem, (dialog, option) -> {
                    dialog.dismiss();
                    listener.clickOption(options.get(option));})
                .create());
    }

    /**
     * Holds the string key that is used both to look up the option's label and to compare options.
     */
    public static class Option {
        final String key;

        public Option(String key) {
            this.key = key;
        }
    }

    public interface OptionsActionBarListener {
        void clickOption(Option option);
    }
}
