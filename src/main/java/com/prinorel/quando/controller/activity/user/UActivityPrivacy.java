/*
 * Shows the privacy view, and done closes the activity.
 */
package com.prinorel.quando.controller.activity.user;

import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.controller.activity.base.UBaseActivity;
import com.prinorel.quando.view.layout.client.UActPrivacyView;

public class UActivityPrivacy extends UBaseActivity {
	public void done() {
		finish();
	}

	@Override
	protected void onCreateValid() throws DTOManager.DTOException {
		super.onCreateValid();
		UActPrivacyView view = new UActPrivacyView(this);
		setContentView(view);
	}
}
