/*
 * Builds one screen section for creating a pro manual appointment: a ListView of selectable
 * subservice rows, topped by user and service section headers, with a save button laid over the
 * bottom of the list. The constructor creates the headers, then the footer and button, then the
 * adapter. bind later refreshes both headers and loads every subservice through App.dispatch into
 * the adapter. Each row asks the activity whether its subservice is selected, and save taps are
 * passed to the activity as well.
 */
package com.prinorel.quando.view.layout.business.manual.pro;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.manual.BActivityNewManualPro;
import com.prinorel.quando.controller.adapter.base.SuperArrayIdAdapter;
import com.prinorel.quando.interactor.business.appointment.ManualAppointmentInteractor;
import com.prinorel.quando.model.subservice.BusinessSubservicePromotion;
import com.prinorel.quando.view.impl.ActionButton;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.layout.business.manual.ManualSubserviceSelectableItem;

import java.util.List;

class ServicesSectionView extends FrameLayout {
    private final ListView list;
    private ManualSectionHeader userHeader;
    private final BActivityNewManualPro activity;
    private ManualSectionHeader serviceHeader;
    private SuperArrayIdAdapter<BusinessSubservicePromotion> adapter;

    public ServicesSectionView(BActivityNewManualPro activity) {
        super(activity);
        this.activity = activity;
        list = new ListView(getContext());
        // -1, -1 is MATCH_PARENT for both width and height, so the list fills this frame.
        addView(list, -1, -1);
        // Headers and the footer are added before createAdapter calls setAdapter, because older
        // Android ListView versions reject addHeaderView or addFooterView after an adapter is set.
        createHeaders();
        createButton();
        createAdapter();
    }

    public void bind(ManualAppointmentInteractor interactor) {
        userHeader.bind(interactor);
        serviceHeader.bind(interactor);
        // The first lambda fetches the subservices and the second gets that result, replacing all
        // of the adapter's data at once.
        App.dispatch(() -> interactor.getAllSubservices(), (result) -> {
            adapter.setData(result);
        });
    }

    private void createAdapter() {
        // Every row is a new ManualSubserviceSelectableItem built with the activity; populate then
        // fills it for its position.
        adapter = new SuperArrayIdAdapter<BusinessSubservicePromotion>(getContext()) {
            @Override
            protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
                return new ManualSubserviceSelectableItem(ServicesSectionView.this.getContext(), activity);
            }

            @Override
            protected void populate(int pos, View convertView) {
                ((ManualSubserviceSelectableItem)convertView).bind(getItem(pos));
                ((ManualSubserviceSelectableItem)convertView).setSubSelected(activity.isSelected(getItem(pos).businessSubservice));
            }
        };
        list.setAdapter(adapter);
    }

    private void createButton() {
        // An empty footer as tall as the action button lets the last row scroll above the button
        // that covers the list's bottom edge.
        Space footer = new Space(getContext());
        footer.setMinimumHeight(ActionButton.AB_HEIGHT);
        list.addFooterView(footer);

        AnimatingActionButton save = new AnimatingActionButton(getContext());
        save.setText(App.string("BMANUAL_SAVE"));
        // MATCH_PARENT width, WRAP_CONTENT height and Gravity.BOTTOM pin the button over the list,
        // since FrameLayout stacks its children.
        addView(save, new LayoutParams(-1, -2, Gravity.BOTTOM));
        save.setOnClickListener((v) -> {
            activity.clickSaveServices();
        });
    }

    private void createHeaders() {
        userHeader = new ManualSectionHeader(getContext(), ManualAppointmentInteractor.ManualAptProStage.User, activity);
        serviceHeader = new ManualSectionHeader(getContext(), ManualAppointmentInteractor.ManualAptProStage.Services, activity);
        // Vertical order is the user header, an 8dp spacer, then the service header.
        list.addHeaderView(userHeader);
        Space space = new Space(getContext());
        space.setMinimumHeight(Density.cdp(8));
        list.addHeaderView(space);
        list.addHeaderView(serviceHeader);
    }


}
