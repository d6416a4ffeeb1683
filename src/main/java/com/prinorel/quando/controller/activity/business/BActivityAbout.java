/*
 * Shows the business About screen and handles its clicks. Each click handler logs an analytics
 * event, then opens a Facebook page, shows a terms-of-service dialog, or opens the homepage
 * through an intent. The link values come from App.string keys. onCreateValid builds BActAboutView
 * around this activity and logs an open event once the superclass setup has run.
 */
package com.prinorel.quando.controller.activity.business;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenu;
import com.prinorel.quando.controller.dialog.TosDialog;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.view.layout.business.BActAboutView;

/**
 * Business About activity. Contains links and basic app info.
 */
public class BActivityAbout extends BBaseActivityMainMenu {

    public void clickFacebook() {
        App.analytics(new AnalyticsEvent("BN_About_ClickFacebook"));
        ActivityIntentUtils.startFacebookPage(
                this,
                0,
                App.string("GENERAL_FACEBOOK_PAGEID"),
                App.string("GENERAL_FACEBOOK_PAGE_NAME")
        );
    }

    public void clickTOS() {
        App.analytics(new AnalyticsEvent("BN_About_ClickTOS"));
        new TosDialog(this).show(App.string("GENERAL_TOS_LINK"));
    }

    public void clickWeb() {
        App.analytics(new AnalyticsEvent("BN_About_ClickWebsite"));
        ActivityIntentUtils.startActionView(
                this,
                0,
                App.string("GENERAL_HOMEPAGE"),
                null);
    }

    public String getVersionName() {
        // The version label is a fixed literal, not read from the installed package, so it changes
        // only when this line is edited.
        return "v1.15.0";
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        BActAboutView view = new BActAboutView(this);
        setContentView(view);

        // The open event is logged only after the content view is attached, so a failure in
        // super.onCreateValid or in building the view logs nothing.
        App.analytics(new AnalyticsEvent("BN_About_Open"));
    }
}
