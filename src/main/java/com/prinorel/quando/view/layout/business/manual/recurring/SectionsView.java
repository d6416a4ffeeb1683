/*
 * Builds a scrolling form for a recurring appointment: five section headers (service, employee,
 * day/time, capacity, address) with 8dp spaces between them, then an explanatory text, then a save
 * button. The constructor adds the headers to innerScroll.inner in the order they should appear.
 * bind must run after construction; it hands the same interactor to every header and then sets
 * visibility. The employee header and its gap are shown only when the interactor says so, and save
 * only when it can save. A save click calls the activity's save.
 */
package com.prinorel.quando.view.layout.business.manual.recurring;

import static com.prinorel.quando.config.Density.cdp;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.business.manual.BActivityNewRecurring;
import com.prinorel.quando.interactor.business.appointment.CreateRecurringAppointmentInteractor;
import com.prinorel.quando.interactor.business.appointment.CreateRecurringAppointmentInteractor.Stage;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.InnerScrollLayout;

class SectionsView extends FrameLayout {
	
	private final BActivityNewRecurring activity;
	
	private final InnerScrollLayout innerScroll;
	private final CreateRecurringSectionHeader headerService;
	private final CreateRecurringSectionHeader headerEmployee;
	private final CreateRecurringSectionHeader headerTime;
	private final CreateRecurringSectionHeader headerCapacity;
	private final CreateRecurringSectionHeader headerAddress;
	/**
	 * Kept so bind can hide it together with the employee header; otherwise two 8dp gaps would sit
	 * next to each other when that section is gone.
	 */
	private final Space employeeGap;
	/**
	 * Not final because it is assigned in createSave, not directly in the constructor.
	 */
	private AnimatingActionButton save;

	public SectionsView(BActivityNewRecurring activity) {
		super(activity);
		this.activity = activity;

		this.innerScroll = new InnerScrollLayout(getContext());
		// -1 is MATCH_PARENT for both width and height.
		addView(innerScroll,-1, -1);
		
		headerService = createStage(Stage.Service);
		// This spacer is not stored, so it stays visible whatever bind decides.
		innerScroll.inner.addView(new Space(getContext()), -1, cdp(8));
		
		headerEmployee = createStage(Stage.Employee);
		employeeGap = new Space(getContext());
		innerScroll.inner.addView(employeeGap, -1, cdp(8));
		
		headerTime = createStage(Stage.DayTime);
		innerScroll.inner.addView(new Space(getContext()), -1, cdp(8));
		
		headerCapacity = createStage(Stage.Capacity);
		innerScroll.inner.addView(new Space(getContext()), -1, cdp(8));
		
		headerAddress = createStage(Stage.Address);
		
		// Layout transitions are cleared at all three levels so the visibility changes made in
		// bind take effect at once rather than animating.
		innerScroll.inner.setLayoutTransition(null);
		innerScroll.scrollFrame.setLayoutTransition(null);
		innerScroll.setLayoutTransition(null);
		
		// createText runs after the last header so the text lands below the address section.
		// createSave attaches to innerScroll itself, not to inner.
		createText();
		createSave();
	}
	
	private void createSave() {
		// The button is created with View.GONE; bind later decides whether it is shown.
		this.save = new AnimatingActionButton(getContext(), View.GONE);
		this.save.setText(App.string("BMANUAL_SAVE_APT"));
		this.save.setOnClickListener((v)->{
			activity.save();
		});
		// Width is MATCH_PARENT and height is WRAP_CONTENT (-2).
		innerScroll.addView(this.save,-1,-2);
	}

	/**
	 * Each call appends to inner, so the order of calls is the order on screen.
	 */
	private CreateRecurringSectionHeader createStage(Stage stage) {
		final CreateRecurringSectionHeader header = new CreateRecurringSectionHeader(getContext(), stage,activity);
		innerScroll.inner.addView(header,-1,-2);
		return header;
	}
	
	private void createText() {
		final SuperTextView tv = new SuperTextView(getContext());
		tv.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);
		tv.setText(App.string("BMANUAL_RECURRING_TEXT"));
		tv.setPadding(cdp(24),cdp(8),cdp(24),0);
		// Lets the explanation wrap onto as many lines as it needs instead of being cut off.
		tv.setMaxLines(Integer.MAX_VALUE);
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		innerScroll.inner.addView(tv,-1,-2);
	}

	/**
	 * Safe to call again; each call re-applies every header's state and both visibility decisions.
	 */
	public void bind(CreateRecurringAppointmentInteractor interactor) {
		this.headerCapacity.bind(interactor);
		this.headerService.bind(interactor);
		this.headerEmployee.bind(interactor);
		this.headerAddress.bind(interactor);
		this.headerTime.bind(interactor);
		
		final boolean showEmployee = interactor.shouldShowWho();
		this.headerEmployee.setVisibility(showEmployee ? View.VISIBLE : View.GONE);
		this.employeeGap.setVisibility(showEmployee ? View.VISIBLE : View.GONE);
		
		// canSave false gives GONE; true gives VISIBLE.
		this.save.setVisibility(interactor.canSave() == false ? View.GONE : View.VISIBLE);
	}

}
