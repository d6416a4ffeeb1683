/*
 * Shows the share screen and acts as its listener: onCreateValid logs an open event and installs a
 * UActShareMainView built with this activity as its ShareListener. Each tap arrives in clickShare,
 * which logs a per-channel analytics event and then hands off to an external page, an app or a
 * Facebook dialog. Every visible text comes from an App.string key, so changing the wording means
 * changing the string resources, not this class.
 */
package com.prinorel.quando.controller.activity.user;

import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenuActionBar;
import com.prinorel.quando.controller.facebook.FacebookShareDialogBuilderHelper;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.view.impl.actionbar.CustomActionBar;
import com.prinorel.quando.view.layout.client.UActShareMainView;

public class UActivityShare extends UBaseActivityMainMenuActionBar implements UActShareMainView.ShareListener {
    private UActShareMainView view;

    @Override
    public void clickShare(UActShareMainView.Share s) {
        // Every case records its analytics event before it launches its target, so a tap is
        // counted before the launch is attempted.
        switch (s){
            case Like:
                App.analytics(new AnalyticsEvent("C_SpreadTheWord_Like"));
                ActivityIntentUtils.startFacebookPage(this, 0, App.string("GENERAL_FACEBOOK_PAGEID"), App.string("GENERAL_FACEBOOK_PAGE_NAME"));
                break;
            case Facebook:
                App.analytics(new AnalyticsEvent("C_SpreadTheWord_Facebook"));
                new FacebookShareDialogBuilderHelper(this)
                        .name(App.string("CTEXTS_SOCIAL_SOCIAL_1"))
                        .description(App.string("CTEXTS_SOCIAL_SOCIAL_4"))
                        .pictureUrl(App.string("CTEXTS_SOCIAL_FACEBOOK_PIC_URL"))
                        .link(App.string("CTEXTS_SOCIAL_LINK"))
                        .show();
                break;
            case Twitter:
                App.analytics(new AnalyticsEvent("C_SpreadTheWord_Twitter"));
                ActivityIntentUtils.startTwitterTweet(this, 0, App.string("CTEXTS_SOCIAL_SOCIAL_3"), App.string("CTEXTS_SOCIAL_LINK"));
                break;
            case Whatsapp:
                App.analytics(new AnalyticsEvent("C_SpreadTheWord_WhatsApp"));
                // WhatsApp gets a single message made of the share text, the second text and the
                // link, each on its own line.
                ActivityIntentUtils.startWhatsappShare(this, 0, App.stringsNewLine("CTEXTS_SOCIAL_SOCIAL_3", "CTEXTS_SOCIAL_SOCIAL_2", "CTEXTS_SOCIAL_LINK"));
                break;
            case Rank:
                App.analytics(new AnalyticsEvent("C_SpreadTheWord_Rate"));
                ActivityIntentUtils.startGooglePlay(this, 0);
                break;
            case Email:
                App.analytics(new AnalyticsEvent("C_SpreadTheWord_Mail"));
                // The email body is two texts joined by a space, then a blank line, then the link.
                // The subject reuses the same name text that the Facebook dialog uses.
                ActivityIntentUtils.startEmail(this, 0, App.string("CTEXTS_SOCIAL_SOCIAL_1"), App.stringsSpace("CTEXTS_SOCIAL_SOCIAL_4", "CTEXTS_SOCIAL_SOCIAL_2") + "\n\n" + App.string("CTEXTS_SOCIAL_LINK"));
                break;
        }
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();
        App.analytics(new AnalyticsEvent("C_SpreadTheWord_Open"));
        // The view receives this activity as its listener, which is how taps reach clickShare.
        view = new UActShareMainView(this, this);
        setContentView(view);
    }

    @Override
    protected View setupActionBar() {
        CustomActionBar actionBar = new CustomActionBar(this);
        actionBar.setTitleKey("CSPREAD_HEADER");
        return actionBar;
    }
}
