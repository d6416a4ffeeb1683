/*
 * Routes into the business side of the app. onCreateValid sets an empty FrameLayout, requests
 * calendar permissions, and calls launch from the permission callback whatever the outcome. launch
 * marks the business app as last seen, then opens home, a wizard stage, or phone login. It
 * finishes itself in every branch, so the launcher does not stay on the back stack.
 */
package com.prinorel.quando.controller.activity.business;

import android.content.Intent;
import android.widget.FrameLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.AppPingService;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.BWizardActivity;
import com.prinorel.quando.controller.activity.base.BaseActivity;
import com.prinorel.quando.controller.activity.base.WizardStage;
import com.prinorel.quando.controller.activity.business.login.BActivityLoginPhone;
import com.prinorel.quando.interactor.business.profile.BusinessWizardInteractor;

public class BActivityLauncher extends BaseActivity {


    /**
     * The key is prefixed with the class name so it stays distinct from other extras. createIntent
     * stores the newBiz flag under it, and the login branch reads it back, defaulting to false.
     */
    private static final String EXTRA_NEW_BUS = BActivityLauncher.class.getName() + ".EXTRA_NEW_BUS";

    public static Intent createIntent(SuperActivity act, boolean newBiz) {
        Intent i = new Intent(act, BActivityLauncher.class);
        i.putExtra(EXTRA_NEW_BUS, newBiz);
        return i;
    }



    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        setContentView(new FrameLayout(this));

        // The callback ignores the result, so launch runs whether or not calendar access was
        // granted.
        requestPermissions(CALENDAR_PERMISSIONS, result -> launch());
    }

    private void launch() {
        App.config.getBusinessManager().setLastSeenBusinessApp(true);
        // The checks run in order. A signed-in user also starts the ping service and resumes, and
        // only when not signed in does the intent's EXTRA_WIZARD flag send the user into the
        // wizard. Otherwise the phone login screen opens.
        if (App.config.getBusinessManager().isSignedIn()) {
            //start pinging
            AppPingService.startPingService();

            //go to last page
            if (BusinessWizardInteractor.getLastOpenedStage() == -1) {
                startActivity(new Intent(this, BActivityHome.class));
            } else {
                // A stored stage other than -1 is an index into WizardStage.values(). For example,
                // 0 resumes the first declared stage, and -1 went to home above.
                BWizardActivity.startStage(this, WizardStage.values()[BusinessWizardInteractor.getLastOpenedStage()], true);
            }

            finish();
        } else if (getIntent().getBooleanExtra(BWizardActivity.EXTRA_WIZARD, false)) {
            //just wizard this
            BWizardActivity.startStage(this, WizardStage.values()[BusinessWizardInteractor.getLastOpenedStage()], true);

            finish();
        } else {
            //sign in or sign up
            BActivityLoginPhone.start(this, getIntent().getBooleanExtra(EXTRA_NEW_BUS, false));

            finish();
        }
    }
}
