package com.prinorel.quando.controller.activity.base;

import com.prinorel.quando.App;

public abstract class BBaseActivity extends BaseActivity {

	// region -
	// region ---------| PREFERENCES VALIDATOR |---------

	@Override
	protected boolean isPreferencesInitialized() {
		// Counts as initialized when no business user is signed in, or when one is signed in and
		// their business user is loaded.
		return !App.config.getBusinessManager().isSignedIn() || App.config.getBusinessManager().getBusinessUser() != null;
	}

	// endregion preferences validator

	// region ---------| LIFECYCLE |---------

	@Override
	protected void onResumeValid() {
		super.onResumeValid();
		// This is set on every resume, so returning to any business screen marks the app as being
		// on the business side.
		isUserSide.set(false);
	}

	// endregion lifecycle

	// endregion
}
