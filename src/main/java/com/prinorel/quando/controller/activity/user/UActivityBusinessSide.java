/*
 * Shows the screen for switching to the business side of the app. business opens BActivityLauncher
 * through startBusinessSide, clickNewProfile opens UActivityNewBusiness, and the back button
 * returns to the user side.
 */
package com.prinorel.quando.controller.activity.user;

import android.content.Intent;

import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenu;
import com.prinorel.quando.controller.activity.business.BActivityLauncher;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.view.layout.client.UActBusinessSideView;

public class UActivityBusinessSide extends UBaseActivityMainMenu {

    public void business(boolean newBiz) {
        ActivityIntentUtils.startBusinessSide(BActivityLauncher.createIntent(this, newBiz));
    }

    public void clickNewProfile() {
        startActivity(new Intent(this, UActivityNewBusiness.class));
    }

    @Override
    public void onBackPressed() {
        ActivityIntentUtils.startUserSide();
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();
        UActBusinessSideView view = new UActBusinessSideView(this);
        setContentView(view);
    }
}
