/*
 * Edits the work shifts of one business day. start() stores the interactor through the DTO manager
 * and puts only the returned string in the intent, and onCreateValid() loads it back before
 * building and binding the view. Each click handler passes the work to the interactor and then
 * rebinds the view, either at once or from a main-thread callback. The view and interactor fields
 * must both be set in onCreateValid() before any handler or callback runs.
 */
package com.prinorel.quando.controller.activity.business.profile;

import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.business.profile.BusinessProfileWorkhoursInteractor;
import com.prinorel.quando.view.impl.actionbar.SubtitleActionBar;
import com.prinorel.quando.view.layout.business.profile.BActWorkhoursEditView;

public class BActivityWorkhoursEdit extends BBaseActivityMainMenuActionBar {
	
	private static final String EXTRA_INTERACTOR = BActivityWorkhoursEdit.class.getName()+".EXTRA_INTERACTOR";
	
	private BActWorkhoursEditView view;
	private BusinessProfileWorkhoursInteractor interactor;
	
	public static void start(SuperActivity act, BusinessProfileWorkhoursInteractor interactor) {
		Intent i = new Intent(act, BActivityWorkhoursEdit.class);
		// Only the string returned by save() travels in the extra; onCreateValid() needs it to
		// load the interactor again.
		i.putExtra(EXTRA_INTERACTOR, App.instance.getDtoManager().save(interactor));
		act.startActivity(i);
	}
	
	//Controller in
	public boolean canAddShift() {
		return interactor.canAddShift();
	}
	public void clickAddShift() {
		interactor.addShift();
		view.bind(interactor);
	}
	public void clickClosing(int shiftPosition) {
		interactor.clickClosing(shiftPosition, callback);
	}
	public void clickDay() {
		interactor.clickDays(callback);
	}
	public void clickDeleteShift(int position) {
		// Only two results act: a deleted shift rebinds the view, and a deleted day leaves nothing
		// to edit, so the screen closes. Any other result does nothing.
		interactor.clickDeleteShift(position, new AndroidMainThreadCallback<>(res -> {
			switch (res) {
			case ShiftDeleted:
				view.bind(interactor);
				break;
			case DayDeleted:
				finish();
				break;
			}
		}));
	}
	public void clickOpening(int shiftPosition) {
		interactor.clickOpening(shiftPosition, callback);
	}
	public void save() {
		// When saveDay() returns false, the screen stays open with its current state.
		if (interactor.saveDay())
			finish();
	}
	
	//Lifecycle
	@Override
	protected void onCreateValid() throws DTOManager.DTOException {
		super.onCreateValid();
		view = new BActWorkhoursEditView(this);
		interactor = App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_INTERACTOR));
		setContentView(view);
		view.bind(interactor);
		App.analytics(new AnalyticsEvent("BN_ProfileOpenHoursAdd_Open"));
	}
	
	@Override
	protected View setupActionBar() {
		SubtitleActionBar actBar = new SubtitleActionBar(this);
		actBar.setSubtitleKey("BPROFILE_HOURS_ADD_DAY");
		actBar.setTitleKey("BPROFILE_HOURS_TITLE");
		return actBar;
	}
	
	//Callback
	private final MainThreadCallback<Boolean> callback = new AndroidMainThreadCallback<>(res -> view.bind(interactor));
	
}
