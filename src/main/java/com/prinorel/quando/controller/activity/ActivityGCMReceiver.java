/*
 * Trampoline activity opened from a push notification. It reads back the JSON text that
 * createIntent stored as an extra, hands it to the lifecycle interactor and closes itself at once,
 * showing only an empty frame in the meantime.
 */
package com.prinorel.quando.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.interactor.infra.LifecycleInteractor;

import org.json.JSONObject;

public class ActivityGCMReceiver extends SuperActivity {

	// region -
	// region ---------| INTENT CREATION |---------

	// Linking
	private static final String EXTRA_JSON = String.valueOf(ActivityGCMReceiver.class) + ".EXTRA_JSON";

	public static Intent createIntent(final Context context, final JSONObject jsonObject) {
		Intent i = new Intent(context, ActivityGCMReceiver.class);
		i.putExtra(EXTRA_JSON, jsonObject.toString());
		return i;
	}

	// endregion intent creation

	// region --------| LIFECYCLE METHODS |--------

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		handleIntent(getIntent());
	}

	private void handleIntent(final Intent intent) {
		// Null when the activity was started without createIntent; the null is passed on
		// unchanged.
		String json = intent.getStringExtra(EXTRA_JSON);
		new LifecycleInteractor().onPushNotificationClicked(json);
		finish();
	}

	// endregion lifecycle methods

	// endregion
}
