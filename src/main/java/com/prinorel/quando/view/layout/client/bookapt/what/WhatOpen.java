/*
 * Expanded What section of the booking screen: a vertical layout whose weighted frame holds a list
 * of all the business's subservices, with a save button over its bottom edge. The business top
 * view and a header showing total price and duration scroll as list headers. Each row is a
 * selectable item whose checked state is read from the What interactor. bind pushes the interactor
 * to both the header and the adapter. bindOpenedPreviously decides whether the save button and its
 * spacer footer appear. The constructor order matters: createHeader builds the views that
 * createList adds as headers, and createSave needs the list and frame from createList.
 */
package com.prinorel.quando.view.layout.client.bookapt.what;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.user.UActivityBookAppointment;
import com.prinorel.quando.controller.adapter.base.SuperArrayAdapter;
import com.prinorel.quando.interactor.user.booking.UserBookAppointmentInteractor;
import com.prinorel.quando.interactor.user.booking.UserBookAppointmentWhat;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.model.subservice.BusinessSubservicePromotion;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.layout.client.BusinessTopView;

public class WhatOpen extends LinearLayout {

    private final UActivityBookAppointment activity;

    private BusinessTopView topHeader;
    private WhatOpenHeader header;
    private ListView list;
    private SubsAdapter adapter;
    private AnimatingActionButton saveBtn;
    private FrameLayout listFrame;
    private Space saveFooter;

    public WhatOpen(UActivityBookAppointment activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);

        createHeader();
        createList();
        createSave();
    }


    public void bind(UserBookAppointmentWhat whatInteractor) {
        bindHeader(whatInteractor);
        adapter.setWhatInteractor(whatInteractor);
    }

    public void bindBusiness(Business business) {
        topHeader.bind(business);
    }

    public void bindHeader(UserBookAppointmentWhat whatInteractor) {
        // Uses the calculator's suggested total with the same false argument the collapsed summary
        // uses, so both sections show the same figure.
        header.bind(whatInteractor.getPriceCalculator(false).suggestedTotalPrice(), whatInteractor.getTotalDuration());
    }

    public void bindNum(int num) {
        header.bindNum(num);
    }

    public void bindOpenedPreviously(boolean openedPreviously) {
        // The footer equals the button height only while the button is shown, letting the last row
        // scroll clear of the overlaying button; otherwise it collapses to 0.
        saveFooter.setMinimumHeight(
            openedPreviously ? AnimatingActionButton.AB_HEIGHT :
            0
        );
        saveBtn.setVisibility(openedPreviously ? VISIBLE : GONE);

    }

    public void scrollToItem(BusinessSubservice subservice) {

        // Stays -1 if no row's subservice equals the argument; the search compares with equals and
        // stops at the first match.
        int index = -1;
        for(int i=0; i < adapter.getCount(); i++) {
            if(adapter.getData().get(i).businessSubservice.equals(subservice)) {
                index = i;
                break;
            }
        }

        UIUtils.animateListToPosition(list, index, 200);

    }

    private void createHeader() {

        // Only created here; createList attaches it as a list header, so this method must run
        // first.
        topHeader = new BusinessTopView(getContext());

        header = new WhatOpenHeader(activity);
        header.setId(CompatUtils.generateViewId());
        // Same stage report as the collapsed section's click.
        header.setOnClickListener(v -> activity.onClickSection(UserBookAppointmentInteractor.Stage.What));
    }

    private void createList() {

        listFrame = new FrameLayout(getContext());
        // Height 0 with weight 1 makes the frame take all the height left in the vertical layout.
        addView(listFrame, new LayoutParams(
            LayoutParams.MATCH_PARENT,
            0,
            1
        ));

        list = new ListView(activity);

        // Headers are added before the adapter is set, which createSave does last; ListView on
        // older platforms accepts headers only before setAdapter.
        list.addHeaderView(topHeader);
        list.addHeaderView(header);
        list.setDividerHeight(0);

        // Created here but attached only in createSave, after the footer is added.
        adapter = new SubsAdapter(getContext());
        listFrame.addView(list);
    }

    private void createSave() {
        // Starts hidden until bindOpenedPreviously shows it.
        saveBtn = new AnimatingActionButton(getContext(), GONE);
        saveBtn.setText(App.string("CBOOK_SAVE"));
        saveBtn.setOnClickListener(v -> activity.clickSaveSubs());
        // Shares the frame with the list and sits at the bottom, so it overlays the list's lower
        // edge instead of taking a row of its own.
        listFrame.addView(saveBtn, new FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM
        ));

        saveFooter = new Space(getContext());
        // Starts at button height until bindOpenedPreviously sets it.
        saveFooter.setMinimumHeight(AnimatingActionButton.AB_HEIGHT);

        list.addFooterView(saveFooter);
        list.setAdapter(adapter);
    }

    private class SubsAdapter extends SuperArrayAdapter<BusinessSubservicePromotion> {

        private UserBookAppointmentWhat whatInteractor;

        public SubsAdapter(Context context) {
            super(context);
        }

        /**
         * Replaces the rows with every subservice in the interactor. populate reads selection from
         * the same interactor, so it must be set before rows are bound.
         */
        public void setWhatInteractor(UserBookAppointmentWhat whatInteractor) {
            this.whatInteractor = whatInteractor;
            setData(whatInteractor.getAllSubs());
        }

        /**
         * Each row is built with the activity, so its taps reach selectSubservice; populate then
         * fills it.
         */
        @Override
        protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
            return new BusinessSubserviceSelectableItem(activity);
        }

        /**
         * Sets both the content and the check state on every call, so a row never keeps another
         * position's selection.
         */
        @Override
        protected void populate(int pos, View convertView) {
            ((BusinessSubserviceSelectableItem)convertView)
                .bind((BusinessSubservicePromotion)getItem(pos));

            ((BusinessSubserviceSelectableItem)convertView)
                .setSubSelected(whatInteractor.isSelected((
                    (BusinessSubservicePromotion)getItem(pos)).businessSubservice
                ));
        }
    }
}
