/*
 * Promotes the business from an activity screen that shows a UActShareMainView and acts as its
 * listener. onCreateValid builds the view and passes this activity in, so each share choice comes
 * back to clickShare. clickShare logs an analytics event for the chosen channel and then opens the
 * matching external app or a Facebook share dialog. The business profile link is built from the
 * configured business id on every click. The email, Facebook, Twitter and WhatsApp options send
 * that link; the Like and Rank options do not.
 */
package com.prinorel.quando.controller.activity.business;

import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.controller.facebook.FacebookShareDialogBuilderHelper;
import com.prinorel.quando.interactor.SharingInteractor;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.view.impl.actionbar.CustomActionBar;
import com.prinorel.quando.view.layout.client.UActShareMainView;

public class BActivityShare extends BBaseActivityMainMenuActionBar implements UActShareMainView.ShareListener {

    private UActShareMainView view;

    @Override
    public void clickShare(UActShareMainView.Share type) {
        SharingInteractor sharingInteractor = new SharingInteractor();
        // The link is built before the switch, so it is fetched even for Like and Rank, which
        // ignore it.
        String url = sharingInteractor.getBusinessProfileUrl(App.config.getBusinessManager().getBusinessId());
        // There is no default branch, so a type not listed here does nothing.
        switch (type) {
            case Email:
                App.analytics(new AnalyticsEvent("BN_SpreadTheWord_Mail"));
                ActivityIntentUtils.startEmail(this, 0, App.string("BTEXTS_SOCIAL_EMAIL_SUBJECT"),
                        App.string("BTEXTS_SOCIAL_EMAIL_TEXT") + "\n\n" + url);
                break;
            case Facebook:
                App.analytics(new AnalyticsEvent("BN_SpreadTheWord_Facebook"));
                // The builder setters are chained, and show() must come last so the dialog opens
                // with the title, description and link already set.
                new FacebookShareDialogBuilderHelper(this).
                        name(App.string("BTEXTS_SOCIAL_FB_TITLE")).
                        description(App.string("BTEXTS_SOCIAL_FB_DESCRIPTION")).
                        link(url).
                        show();
                break;
            case Like:
                App.analytics(new AnalyticsEvent("BN_SpreadTheWord_Like"));
                ActivityIntentUtils.startFacebookPage(this, 0, App.string("GENERAL_FACEBOOK_PAGEID"),
                        App.string("GENERAL_FACEBOOK_PAGE_NAME"));
                break;
            case Rank:
                App.analytics(new AnalyticsEvent("BN_SpreadTheWord_Rate"));
                ActivityIntentUtils.startGooglePlay(this, 0);
                break;
            case Twitter:
                App.analytics(new AnalyticsEvent("BN_SpreadTheWord_Twitter"));
                ActivityIntentUtils.startTwitterTweet(this, 0, App.string("BTEXTS_SOCIAL_TWITTER"), url);
                break;
            case Whatsapp:
                App.analytics(new AnalyticsEvent("BN_SpreadTheWord_WhatsApp"));
                ActivityIntentUtils.startWhatsappShare(this, 0, App.string("BTEXTS_SOCIAL_WHATSAPP") + "\n\n" + url);
                break;
        }

    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();
        App.analytics(new AnalyticsEvent("BN_SpreadTheWord_Open"));
        // The activity passes itself as the listener, which routes taps in the view back to
        // clickShare.
        view = new UActShareMainView(this, this);
        setContentView(view);
    }

    @Override
    protected View setupActionBar() {
        CustomActionBar actionBar = new CustomActionBar(this);
        // The title is given as a string key, not as literal text.
        actionBar.setTitleKey("CSPREAD_HEADER");
        return actionBar;
    }

}
