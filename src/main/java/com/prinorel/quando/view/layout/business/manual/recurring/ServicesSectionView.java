/*
 * Shows the service section as a list of the interactor's available subservices, each drawn as a
 * selectable row. The header and an 8dp gap are added as ListView headers before the adapter is
 * set. bind refreshes the header at once. It then gives App.dispatch one lambda that builds the
 * row data and another that passes that data to adapter.setData. Each row's selected state is read
 * from the activity whenever the row is populated.
 */
package com.prinorel.quando.view.layout.business.manual.recurring;

import static com.prinorel.quando.config.Density.cdp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.business.manual.BActivityNewRecurring;
import com.prinorel.quando.controller.adapter.base.SuperArrayIdAdapter;
import com.prinorel.quando.interactor.business.appointment.CreateRecurringAppointmentInteractor;
import com.prinorel.quando.interactor.business.appointment.CreateRecurringAppointmentInteractor.Stage;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.model.subservice.BusinessSubservicePromotion;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.view.layout.business.manual.ManualSubserviceSelectableItem;

import java.util.List;

class ServicesSectionView extends FrameLayout {

	private final BActivityNewRecurring activity;
	private final ListView list;
	/**
	 * Not final because createAdapter assigns it after the constructor starts.
	 */
	private SuperArrayIdAdapter<BusinessSubservicePromotion> adapter;
	private CreateRecurringSectionHeader serviceHeader;

	public ServicesSectionView(BActivityNewRecurring activity) {
		super(activity);
		this.activity = activity;

		this.list = new ListView(getContext());
		addView(this.list, -1, -1);

		// Headers go in before the adapter; older Android versions reject addHeaderView after
		// setAdapter.
		createHeaders();
		createAdapter();
	}

	public void bind(CreateRecurringAppointmentInteractor interactor) {

		this.serviceHeader.bind(interactor);

		App.dispatch(() -> {
			// The first lambda builds the list; the second receives what it returns.
			List<BusinessSubservice> availableSubservices = interactor.getAvailableSubservices();
			List<BusinessSubservicePromotion> bsp = new SafeList<>();
			for (BusinessSubservice sub : availableSubservices) {
				// Each subservice is wrapped with a null promotion, so three available subservices
				// give three rows, none with a promotion.
				bsp.add(new BusinessSubservicePromotion(sub, null));
			}
			return bsp;
		}, (result) -> {
			adapter.setData(result);
		});

	}

	private void createAdapter() {

		this.adapter = new SuperArrayIdAdapter<BusinessSubservicePromotion>(getContext()) {

			@Override
			protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
				// A fresh row view is made only when the adapter has none to reuse; populate fills
				// it.
				return new ManualSubserviceSelectableItem(ServicesSectionView.this.getContext(), activity);
			}

			// Sets both the data and the selection flag on every populate, so a reused row never
			// keeps the previous item's selection.
			@Override
			protected void populate(int pos, View convertView) {
				((ManualSubserviceSelectableItem) convertView).bind(getItem(pos));
				((ManualSubserviceSelectableItem) convertView).setSubSelected(activity.isSelected(getItem(pos).businessSubservice));
			}

		};

		list.setAdapter(this.adapter);

	}

	private void createHeaders() {
		this.serviceHeader = new CreateRecurringSectionHeader(getContext(), Stage.Service, activity);
		list.addHeaderView(serviceHeader);
		
		final Space gap = new Space(getContext());
		// A header added without layout params gets its 8dp height from the minimum height.
		gap.setMinimumHeight(cdp(8));
		list.addHeaderView(gap);
	}

}
