/*
 * Splash entry point: after base validation it shows the splash view and asks for location
 * permission at most once per instance. It then runs the launcher interactor through App.dispatch
 * and routes on the boolean result to the business or user side, or to a version dialog; a failure
 * shows a retry dialog. Each callback checks isRunning, so a finished activity shows nothing.
 */
package com.prinorel.quando.controller.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.appsflyer.AppsFlyerLib;
import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.controller.activity.base.BaseActivity;
import com.prinorel.quando.interactor.LauncherInteractor;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.SystemUtils;
import com.prinorel.quando.view.layout.ActSplashMainView;

public class ActivityLauncher extends BaseActivity {

	// region -
	// region ---------| LIFECYCLE |---------

	private boolean askedPermissions = false;

	@Override
	protected void onCreateValid() throws DTOManager.DTOException {
		super.onCreateValid();
		// When the compat check matches the launch intent, the activity finishes without showing
		// the splash or sending tracking.
		if (CompatUtils.isTouchwizBug(this, getIntent())) finish();
		else {
			setContentView(new ActSplashMainView(this));
			// tell AppsFlyer to send tracking data
			AppsFlyerLib.sendTracking(getApplicationContext());
		}
	}

	@Override
	protected void onResumeValid() {
		super.onResumeValid();

		CompatUtils.hideSystemUi(this);

		// The flag stops a second permission request on later resumes; the callback calls launch
		// whether or not permission was granted.
		if (askedPermissions == false && !SystemUtils.hasLocationPermissions()) {
			askedPermissions = true;
			requestPermissions(LOCATION_PERMISSIONS, (granted) -> launch());
		} else launch();
	}

	// endregion lifecycle

	// region --------| DATA |--------

	private void launch() {
		App.dispatch( () ->
		{ return new LauncherInteractor().launch(); },
				(result) ->
				{ if (isRunning()) if (result) startApp(); else showInvalidVersionDialog(); },
				(e) ->
				{
					e.printStackTrace();
					if (isRunning()) showDialog(new AlertDialog.Builder(this)
							.setCancelable(false)
							.setTitle(App.string("GENERAL_NO_INTERNET_TITLE"))
							.setMessage(App.string("GENERAL_NO_INTERNET"))
							.setNeutralButton(App.string("GENERAL_TRY_AGAIN"), (dialog,which) -> { dialog.dismiss(); launch(); })
							.create()
					);
				}, false);
	}

	// endregion data

	// region --------| UI EVENTS |--------

	private void showInvalidVersionDialog() {
		showDialog(new AlertDialog.Builder(this)
				.setMessage(App.string("GENERAL_VERSION_BAD"))
				.setNeutralButton(App.string("GENERAL_CONFIRM"), (dialog,which) ->
				{
					ActivityIntentUtils.startGooglePlay(ActivityLauncher.this, 0);
					dialog.dismiss();
				})
				.setOnCancelListener((dialog) -> finish())
				.create()
		);
	}

	// endregion ui events

	// region --------| ACTION |--------

	private void startApp() {
		if (App.config.getBusinessManager().isLastSeenBusinessApp()) ActivityIntentUtils.startBusinessSide();
		else ActivityIntentUtils.startUserSide();
		// Finishing here takes the splash out of the back stack, so back from the started side
		// does not return to it.
		finish();
	}

	// endregion action

	// endregion
}
