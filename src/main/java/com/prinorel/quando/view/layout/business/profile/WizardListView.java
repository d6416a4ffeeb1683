/*
 * Lays out a full-screen list for a business profile wizard step, with a bottom bar stacked over
 * it that holds an optional plus button beside an empty-list message, then an action button. The
 * constructor builds the list first and the bottom bar second, so the bar is added later to the
 * FrameLayout and draws on top of the list. Subclasses supply the adapter, the plus click handling
 * and the empty message. Those three methods and hasPlus are all called during construction,
 * before any subclass constructor body runs, so they must not rely on subclass fields set there.
 */
package com.prinorel.quando.view.layout.business.profile;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.base.BWizardActivity;
import com.prinorel.quando.controller.activity.base.WizardStage;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.ActionButton;
import com.prinorel.quando.view.impl.AnimatingActionButton;

abstract class WizardListView extends FrameLayout {

    /**
     * Supplies the wizard mode and stage that pick the action label, and receives the action
     * clicks.
     */
    private final BWizardActivity wizardActivity;

    protected LinearLayout bottomLL;
    /**
     * Row holding the plus button and the empty text; stays null when hasPlus returns false.
     */
    protected LinearLayout plusText;
    protected AnimatingActionButton action;
    protected ListView list;

    public WizardListView(BWizardActivity wizardActivity) {
        super(wizardActivity);
        this.wizardActivity = wizardActivity;
        createList();
        createBottom();
        setBackgroundColor(AppColors.grey8);
    }

    public void createPlus(LinearLayout parent) {
        SuperImageView plus = new SuperImageView(getContext());
        // A 56dp square with 8dp above and below; the list footer height counts these same sizes
        // again.
        LinearLayout.LayoutParams plusLP = new LinearLayout.LayoutParams(Density.cdp(56), Density.cdp(56));
        plusLP.setMargins(Density.cdp(12), Density.cdp(8), Density.cdp(12), Density.cdp(8));
        CompatUtils.setBackground(plus, TouchFeedbackDrawable.create(
                CompatUtils.getDrawable(R.drawable.img_plus_button)));
        plus.setOnClickListener(v -> clickPlus());
        parent.addView(plus, plusLP);
    }

    /**
     * Read once, in createBottom during construction; returning false drops both the plus button
     * and the empty text, so the list then has no empty view.
     */
    protected boolean hasPlus() {
        return true;
    }

    private void createAction(boolean wizard, boolean advanced) {
        action = new AnimatingActionButton(getContext(), GONE);
        // Wizard in the Advanced stage gives FINISH, wizard in any other stage gives NEXT, and
        // outside the wizard the label is always SAVE.
        action.setText(App.string(wizard ? advanced ? "BPROFILE_ADVANCED_FINISH" : "BPROFILE_BASIC_NEXT" : "BPROFILE_BASIC_SAVE"));
        action.setOnClickListener(v -> wizardActivity.clickAction());
        // Added after the plus row, so it sits at the very bottom of the bar at full width.
        bottomLL.addView(action, -1, -2);
    }

    private void createBottom() {
        bottomLL = new LinearLayout(getContext());
        bottomLL.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity with wrapped height pins the bar to the bottom edge over the list.
        addView(bottomLL, new LayoutParams(-1, -2, Gravity.BOTTOM));

        if (hasPlus()) {
            createPlusText();
        }
        createAction(wizardActivity.isWizard(), wizardActivity.getStage().equals(WizardStage.Advanced));
    }

    private void createEmptyText(LinearLayout parent) {
        SuperTextView emptyText = new SuperTextView(getContext());
        emptyText.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);
        emptyText.setText(getEmptyText());
        emptyText.setGravity(RTLUtils.end());
        RTLUtils.setPadding(emptyText, Density.cdp(12), 0, 0, 0);

        // Zero width with weight 1 lets the text take all the width left beside the plus button.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2, 1f);
        parent.addView(emptyText, lp);

        // AdapterView shows this text only while the adapter reports no items, and hides the list
        // meanwhile.
        list.setEmptyView(emptyText);
    }

    private void createList() {
        list = new ListView(getContext());

        Space space = new Space(getContext());
        // The footer is as tall as the plus button (56dp plus 8dp margins above and below) plus
        // the action button, so the last rows can scroll up above the overlaid bottom bar instead
        // of staying behind it.
        int min = Density.cdp(56) + Density.cdp(8) + Density.cdp(8) + ActionButton.AB_HEIGHT;
        space.setMinimumHeight(min);
        list.addFooterView(space);
        list.setAdapter(createAdapter());
        list.setDividerHeight(0);
        // A zero height and a null divider remove the row separators entirely.
        list.setDivider(null);
        list.setBackgroundColor(AppColors.grey8);
        list.setLayoutTransition(UIUtils.getLayoutTransitions());
        addView(list, -1, -1);
    }

    private void createPlusText() {
        plusText = new HorizontalRTLLinearLayout(getContext());
        plusText.setOrientation(LinearLayout.HORIZONTAL);
        // Items pack to the end edge for the current layout direction and are centred vertically.
        plusText.setGravity(RTLUtils.end() | Gravity.CENTER_VERTICAL);
        createPlus(plusText);
        createEmptyText(plusText);
        bottomLL.addView(plusText, -1, -2);
    }

    protected abstract ListAdapter createAdapter();

    protected abstract void clickPlus();

    protected abstract CharSequence getEmptyText();


}
