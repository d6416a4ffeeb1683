/*
 * Shows the about screen and handles its actions: onCreateValid builds a UActAboutView over this
 * activity, and the public click methods open the Facebook page, the terms dialog and the
 * homepage, using link strings looked up through App.string.
 */
package com.prinorel.quando.controller.activity.user;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenu;
import com.prinorel.quando.controller.dialog.TosDialog;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.view.layout.client.UActAboutView;

public class UActivityAbout extends UBaseActivityMainMenu {


    /**
     * Logs an analytics event first, then opens the page using both the page id string and the
     * page name string.
     */
    public void clickFacebook() {
        App.analytics(new AnalyticsEvent("U_About_Click_Facebook"));
        ActivityIntentUtils.startFacebookPage(this, 0, App.string("GENERAL_FACEBOOK_PAGEID"), App.string("GENERAL_FACEBOOK_PAGE_NAME"));
    }

    /**
     * Unlike the other two actions, this logs no analytics event before showing the dialog.
     */
    public void clickTOS() {
        new TosDialog(this).show(App.string("GENERAL_TOS_LINK"));
    }

    public void clickWeb() {
        App.analytics(new AnalyticsEvent("U_About_Click_Quando"));
        ActivityIntentUtils.startActionView(this, 0, App.string("GENERAL_HOMEPAGE"), null);
    }

    public String getVersionName() {
        return "v1.15.0";
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();
        UActAboutView view = new UActAboutView(this);
        setContentView(view);
    }
}
