/*
 * Lists the business's subservices as BusinessSubserviceView rows and adds a full-size overlay
 * that takes the list's place when no business type is chosen. bind fills the rows from the
 * interactor's current services and shows the save action only when the interactor allows saving.
 * showNoType hides the list and plus text and reveals the overlay. A tap on the plus goes to the
 * activity's clickAdd.
 */
package com.prinorel.quando.view.layout.business.profile;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.profile.BActivityWizardServices;
import com.prinorel.quando.controller.adapter.base.SuperArrayAdapter;
import com.prinorel.quando.controller.adapter.base.SuperArrayIdAdapter;
import com.prinorel.quando.interactor.business.profile.BusinessProfileServicesInteractor;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.image.SuperImageView;

public class BActWizardServicesView extends WizardListView {
    private final BActivityWizardServices activity;
    private SuperArrayAdapter<BusinessSubservice> adapter;
    private LinearLayout noTypeView;

    public BActWizardServicesView(BActivityWizardServices activity) {
        super(activity);
        this.activity = activity;
        // Moves the action to the end of the child order so it is drawn above its siblings; the
        // overlay added next would cover it, which is why createNoTypeView brings bottomLL forward
        // again.
        action.bringToFront();

        // Runs after the base constructor so the overlay is added after the views the base class
        // created.
        createNoTypeView();
    }

    public void bind(BusinessProfileServicesInteractor interactor) {
        CompatUtils.beginDelayedListTransition(list);
        adapter.setData(interactor.getCurrentServices());
        // Recomputed on every bind, so the save action follows the interactor's current state.
        action.setVisibility(interactor.canSave() ? VISIBLE : GONE);
    }

    /**
     * One-way: nothing in this class shows the list again or hides the overlay.
     */
    public void showNoType() {
        list.setVisibility(GONE);
        plusText.setVisibility(GONE);
        noTypeView.setVisibility(VISIBLE);
    }

    @Override
    protected void clickPlus() {
        activity.clickAdd();
    }

    @Override
    protected CharSequence getEmptyText() {
        return App.string("BPROFILE_SERVICES_CLICK_TO_ADD");
    }

    @Override
    protected ListAdapter createAdapter() {
        // Each row is a new BusinessSubserviceView built for the activity; populate rebinds
        // recycled rows to the item at their position.
        adapter = new SuperArrayIdAdapter<BusinessSubservice>(getContext()) {
            @Override
            protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
                return new BusinessSubserviceView(activity);
            }

            @Override
            protected void populate(int pos, View convertView) {
                ((BusinessSubserviceView) convertView).bind(getItem(pos));
            }
        };
        return adapter;
    }

    /**
     * Creates the initially hidden view suggesting to choose the business type.
     */
    private void createNoTypeView() {
        noTypeView = new LinearLayout(getContext());
        // Starts hidden; only showNoType reveals it.
        noTypeView.setVisibility(GONE);
        noTypeView.setOrientation(LinearLayout.VERTICAL);
        noTypeView.setGravity(Gravity.CENTER);
        // The solid grey background hides whatever sits under the overlay.
        noTypeView.setBackgroundColor(AppColors.grey8);

        //image
        SuperImageView img = new SuperImageView(getContext());
        CompatUtils.setBackground(img, R.drawable.img_biz_no_type);
        // Illustration fixed at 176dp square.
        noTypeView.addView(img, new LinearLayout.LayoutParams(Density.cdp(176), Density.cdp(176)));

        //line1
        SuperTextView title = new SuperTextView(getContext());
        title.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey3, R.raw.bold);
        title.setPadding(0, Density.cdp(8), 0, Density.cdp(8));
        title.setText(App.string("BPROFILE_SERVICES_NO_TYPE1"));
        noTypeView.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //line2
        SuperTextView subTitle = new SuperTextView(getContext());
        subTitle.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey3, R.raw.light);
        subTitle.setPadding(Density.cdp(24), 0, Density.cdp(24), Density.cdp(24));
        // Full width with centred gravity lets the longer explanation wrap centred over up to ten
        // lines.
        subTitle.setMaxLines(10);
        subTitle.setGravity(Gravity.CENTER);
        subTitle.setText(App.string("BPROFILE_SERVICES_NO_TYPE2"));
        noTypeView.addView(subTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //line3
        SuperTextView bottomLine = new SuperTextView(getContext());
        bottomLine.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey3, R.raw.regular);
        bottomLine.setText(App.string("BPROFILE_SERVICES_NO_TYPE3"));
        noTypeView.addView(bottomLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //bottom spacer
        noTypeView.addView(new Space(getContext()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Density.cdp(48)));

        // Fills the whole view so it covers the list area.
        addView(noTypeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Keeps the bottom area drawn above the full-size overlay that was just added.
        bottomLL.bringToFront();
    }
}
