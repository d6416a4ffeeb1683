/*
 * Shows the subservices assigned to an employee as a list, where each row's X drawable asks the
 * activity to remove that item. A bottom bar holds a plus button (activity.clickPlus) and a save
 * button (activity.clickSave). The FrameLayout stacks the full-size list, the bar pinned to the
 * bottom, and a hidden "no type" empty-state panel. The constructor order matters:
 * createNoTypeView needs bottomLL to exist, so it runs after createBottom. bind swaps the adapter
 * data, and showNoType replaces the list and plus row with the empty-state panel, leaving the save
 * button.
 */
package com.prinorel.quando.view.layout.business.profile;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.business.profile.BActivityEmployeeServices;
import com.prinorel.quando.controller.adapter.base.SuperArrayIdAdapter;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.DrawableTextIconLayout;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.VariableDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.ActionButton;
import com.prinorel.quando.view.impl.AnimatingActionButton;

import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.prinorel.quando.config.Density.cdp;

public class BActEmployeeServicesView extends FrameLayout {
    /**
     * Package-private so the anonymous adapter and click lambdas can reach the activity.
     */
    final BActivityEmployeeServices activity;
    private ListView list;
    private SuperArrayIdAdapter<BusinessSubservice> adapter;
    private HorizontalRTLLinearLayout plusText;
    private LinearLayout bottomLL;
    private LinearLayout noTypeView;

    public BActEmployeeServicesView(BActivityEmployeeServices activity) {
        super(activity);
        this.activity = activity;
        createList();
        createBottom();
        setBackgroundColor(AppColors.grey8);
        // Runs last because it adds the panel above the bar and then brings bottomLL back to the
        // front.
        createNoTypeView();
    }

    public void bind(List<BusinessSubservice> subs) {
        // Replaces the adapter's items. The footer spacer is a ListView footer, not adapter data,
        // so it remains.
        adapter.setData(subs);
    }

    /**
     * Takes the target row as a parameter. The 56dp button with 8dp top and bottom margins matches
     * the list footer's height calculation.
     */
    public void createPlus(LinearLayout plusText) {
        SuperImageView plus = new SuperImageView(getContext());
        LinearLayout.LayoutParams plusParams = new LinearLayout.LayoutParams(cdp(56), cdp(56));
        plusParams.setMargins(cdp(12), cdp(8), cdp(12), cdp(8));
        CompatUtils.setBackground(plus, TouchFeedbackDrawable.create(
                CompatUtils.getDrawable(R.drawable.img_plus_button)));
        plus.setOnClickListener(v -> activity.clickPlus());
        plusText.addView(plus, plusParams);
    }

    /**
     * Only plusText is hidden, so the save button in bottomLL stays usable. No method here makes
     * the list visible again.
     */
    public void showNoType() {
        list.setVisibility(GONE);
        plusText.setVisibility(GONE);
        noTypeView.setVisibility(VISIBLE);
    }

    private void createAction() {
        AnimatingActionButton action = new AnimatingActionButton(getContext());
        action.setText(App.string("BPROFILE_BASIC_SAVE"));
        action.setOnClickListener(v -> activity.clickSave());
        bottomLL.addView(action, MATCH_PARENT, WRAP_CONTENT);
    }

    private ListAdapter createAdapter() {
        adapter = new SuperArrayIdAdapter<BusinessSubservice>(getContext()) {
            @Override
            protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
                // Each inflate builds a new row with no text of its own. The text and X listener
                // are set in populate.
                DrawableTextIconLayout view = new DrawableTextIconLayout(BActEmployeeServicesView.this.getContext(), 0);
                view.setDrawableType(VariableDrawable.Type.X);
                // 20dp start padding indents the row text.
                RTLUtils.setPadding(view, cdp(20), 0, 0, 0);
                return view;
            }

            @Override
            protected void populate(final int pos, View convertView) {
                ((DrawableTextIconLayout) convertView).setText(getItem(pos).getSubservice().getName());
                ((DrawableTextIconLayout) convertView).setDrawableClickListener(
                        v -> activity.clickRemoveSubservice(getItem(pos)));
            }
        };
        return adapter;
    }

    private void createBottom() {
        bottomLL = new LinearLayout(getContext());
        bottomLL.setOrientation(LinearLayout.VERTICAL);
        // Gravity.BOTTOM pins the bar to the bottom of the frame, overlapping the list drawn
        // beneath it.
        addView(bottomLL, new LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM));

        createPlusText();
        createAction();
    }

    private void createList() {
        list = new ListView(getContext());
        // Footer keeps the last items clear of the plus and action buttons
        Space space = new Space(getContext());
        // The height is 56 + 8 + 8 = 72dp for the plus button and its margins, plus AB_HEIGHT for
        // the save button. This lets the last row scroll clear of the bar.
        space.setMinimumHeight(cdp(56) + cdp(8) + cdp(8) + ActionButton.AB_HEIGHT);
        // Added before setAdapter, which older Android releases require for footers.
        list.addFooterView(space);

        list.setAdapter(createAdapter());

        // A zero height and null divider together remove row separators.
        list.setDividerHeight(0);
        list.setDivider(null);
        list.setBackgroundColor(AppColors.grey8);

        addView(list, MATCH_PARENT, MATCH_PARENT);
    }

    private void createNoTypeView() {
        noTypeView = new LinearLayout(getContext());
        // Stays hidden until showNoType.
        noTypeView.setVisibility(GONE);
        noTypeView.setOrientation(LinearLayout.VERTICAL);
        noTypeView.setGravity(Gravity.CENTER);
        noTypeView.setBackgroundColor(AppColors.grey8);

        SuperImageView img = new SuperImageView(getContext());
        CompatUtils.setBackground(img, R.drawable.img_biz_no_type);
        noTypeView.addView(img, cdp(176), cdp(176));

        SuperTextView title = new SuperTextView(getContext());
        title.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey3, R.raw.bold);
        title.setPadding(0, cdp(8), 0, cdp(8));
        title.setText(App.string("BPROFILE_SERVICES_NO_TYPE1"));
        noTypeView.addView(title, WRAP_CONTENT, WRAP_CONTENT);

        SuperTextView subTitle = new SuperTextView(getContext());
        subTitle.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey3, R.raw.light);
        subTitle.setPadding(cdp(24), 0, cdp(24), cdp(24));
        // Up to 10 lines lets the centred explanation wrap instead of being cut.
        subTitle.setMaxLines(10);
        subTitle.setGravity(Gravity.CENTER);
        subTitle.setText(App.string("BPROFILE_SERVICES_NO_TYPE2"));
        noTypeView.addView(subTitle, MATCH_PARENT, WRAP_CONTENT);

        SuperTextView bottomLine = new SuperTextView(getContext());
        bottomLine.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey3, R.raw.regular);
        bottomLine.setText(App.string("BPROFILE_SERVICES_NO_TYPE3"));
        noTypeView.addView(bottomLine, WRAP_CONTENT, WRAP_CONTENT);

        // A 48dp spacer lifts the panel's content above the bottom bar.
        noTypeView.addView(new Space(getContext()), MATCH_PARENT, cdp(48));

        addView(noTypeView, MATCH_PARENT, MATCH_PARENT);
        // The panel was added after the bar and would cover it. bringToFront restores the bar on
        // top so the save button stays reachable.
        bottomLL.bringToFront();
    }

    private void createPlusText() {
        plusText = new HorizontalRTLLinearLayout(getContext());
        plusText.setOrientation(LinearLayout.HORIZONTAL);
        // The plus button sits at the row's end side, vertically centred.
        plusText.setGravity(RTLUtils.end() | Gravity.CENTER_VERTICAL);
        createPlus(plusText);
        bottomLL.addView(plusText, MATCH_PARENT, WRAP_CONTENT);
    }
}
