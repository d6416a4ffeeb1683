/*
 * Builds a splash whose body text names a business, with a wait button that only dismisses it and
 * a close button that also notifies the appointment activity. The constructor lays out the fixed
 * parts once. The message is filled only through show(Business), because the no-argument show
 * refuses to run.
 */
package com.prinorel.quando.view.layout.client.appointment;

import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.controller.activity.user.UActivityAppointment;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.view.base.Splash;
import com.prinorel.quando.view.base.SuperTextView;

public class NoResponseSplash extends Splash {
	private final UActivityAppointment	activity;
	private final SuperTextView			text;

	public NoResponseSplash(UActivityAppointment activity) {
		super(activity, R.drawable.img_splash_no_response);
		this.activity = activity;

		createLargeText("CAPP_NO_RESPONSE_SPLAH_TITLE");
		createDivider();
		// Kept in a field because its content depends on the business passed to show(Business),
		// not on anything known at construction.
		text = createSmallText();
		createDivider();
		createSpace(4);
		createActionButton("CAPP_NO_RESPONSE_SPLAH_WAIT", view -> dismiss());
		createSpace(8);
		createClose("CAPP_NO_RESPONSE_SPLAH_CANCEL");
	}

	/**
	 * Throws so that the splash can never appear with an unfilled message; callers must use
	 * show(Business).
	 */
	@Override public void show() { throw new UnsupportedOperationException("Called show NoResponseSplash without business parameter"); }

	public void show(Business business) {
		text.setText(App.stringReplace("CAPP_NO_RESPONSE_SPLAH_TEXT", business.getName()));
		super.show();
	}

	@Override
	protected void clickClose() {
		// The base close handling runs first, then the activity is told the user chose to cancel.
		super.clickClose();
		activity.clickNoResponseCancel();
	}
}
