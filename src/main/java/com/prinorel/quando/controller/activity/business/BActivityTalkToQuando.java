/*
 * Sends feedback and support requests from a screen built on UActTalkMainView, with this activity
 * as its listener. onCreateValid creates the view and a BusinessTalkToQuandoInteractor. The
 * interactor keeps the attached help images and sends the messages, so every listener callback
 * needs onCreateValid to have run first. The contact actions open the dialer, an email composer or
 * an SMS app. Sending checks the text length, then runs the matching interactor send through
 * App.dispatch and resets the form in the result callback. Screenshots from ImageCapture are added
 * to the interactor, and the view is then rebound to the interactor's image list.
 */
package com.prinorel.quando.controller.activity.business;

import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.Config;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.business.BusinessTalkToQuandoInteractor;
import com.prinorel.quando.utils.image.ImageCapture;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.utils.system.SystemUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.impl.actionbar.CustomActionBar;
import com.prinorel.quando.view.layout.client.talk.UActTalkMainView;

import java.io.File;

public class BActivityTalkToQuando extends BBaseActivityMainMenuActionBar implements UActTalkMainView.TalkToQuandoListener {

    private UActTalkMainView view;
    private BusinessTalkToQuandoInteractor interactor;

    @Override
    public void addScreenshot() {
        // The capture writes into a new temporary jpg file and is limited by the help-image size
        // constant.
        ImageCapture capture = new ImageCapture(this, SystemUtils.newTempFile("jpg"), Config.Consts.CLIENT_HELP_IMAGE_SIZE);
        capture.start(result -> {
            File imageFile = result;
            // The add runs in App.dispatch's first lambda, and the view is rebound only in the
            // second, after the add has returned.
            App.dispatch(() -> {
                App.analytics(new AnalyticsEvent("BN_Talk_AddImage"));
                interactor.addHelpImage(imageFile);
                return true;
            }, res -> {
                view.bindScreenshots(interactor.getHelpImages());
            });
        });
    }

    @Override
    public void clickAction(UActTalkMainView.Action action) {
        switch (action) {
            case Call:
                App.analytics(new AnalyticsEvent("BN_Talk_Call"));
                ActivityIntentUtils.startDialNumber(this, App.string("GENERAL_SUPPORT_PHONE"));
                break;
            case Email:
                App.analytics(new AnalyticsEvent("BN_Talk_Email"));
                String emailText;
                // A signed-in user gets the business user's name and phone filled into the
                // template; otherwise both slots become "---".
                if (App.config.getUserManager().isSignedIn()) {
                    emailText = App.stringReplace("CTEXTS_SOCIAL_SUPPORT_EMAIL", App.config.getBusinessManager().getBusinessUser()
                            .getName(), App.config.getBusinessManager().getBusinessUser().getPhone());
                } else {
                    emailText = App.stringReplace("CTEXTS_SOCIAL_SUPPORT_EMAIL", "---", "---");
                }
                ActivityIntentUtils.startEmail(this, 0, emailText, "", App.string("GENERAL_SUPPORT_EMAIL"));
                break;
            case SMS:
                App.analytics(new AnalyticsEvent("BN_Talk_SMS"));
                ActivityIntentUtils.startSMS(this, 0, "", App.string("GENERAL_SUPPORT_PHONE"));
                break;
        }
    }

    @Override
    public void clickCategory() {
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open sub-panel and returns to the main panel; only from the main
        // panel does it leave the activity.
        if (view.hasOpen()) {
            view.showMain();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void removeImage(String imagePath) {
        App.analytics(new AnalyticsEvent("BN_Talk_RemoveImage"));
        // After removing the image, the view is rebound so the thumbnails match the interactor's
        // list.
        interactor.removeHelpImage(imagePath);
        view.bindScreenshots(interactor.getHelpImages());
    }

    @Override
    public void send(UActTalkMainView.TalkType type, String... texts) {
        // Only texts[0] is checked and sent, so it must be present. Text shorter than 2 characters
        // is refused with a toast: "a" (length 1) is rejected, while "ok" (length 2) goes through.
        if (texts[0].length() < 2) {
            UIUtils.toastKey("BTOAST_TALK_TOO_SHORT");
        } else {
            App.dispatch(() -> {
                // The type chooses both the analytics event and which interactor send method gets
                // the text.
                switch (type) {
                    case Dislike:
                        App.analytics(new AnalyticsEvent("BN_Talk_Dislike"));
                        interactor.sendDisliked(texts[0]);
                        break;
                    case Help:
                        App.analytics(new AnalyticsEvent("BN_Talk_Help"));
                        interactor.sendHelp(texts[0]);
                        break;
                    case Idea:
                        App.analytics(new AnalyticsEvent("BN_Talk_Idea"));
                        interactor.sendIdea(texts[0]);
                        break;
                    case Like:
                        App.analytics(new AnalyticsEvent("BN_Talk_Like"));
                        interactor.sendLiked(texts[0]);
                        break;
                }
                return true;
            }, result -> {
                // Once the send returns, the user sees a confirmation, the inputs are cleared and
                // the main panel is shown again.
                UIUtils.toastKey("BTOAST_TALK_SENT");
                view.clear();
                view.showMain();
            });
        }
    }

    @Override
    public boolean showMissing() {
        return false;
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();
        App.analytics(new AnalyticsEvent("BN_Talk_Open"));
        view = new UActTalkMainView(this, this);
        // The interactor is created before setContentView, so it exists before the view is
        // attached to the screen.
        interactor = new BusinessTalkToQuandoInteractor();
        setContentView(view);
    }

    @Override
    protected View setupActionBar() {
        CustomActionBar actionBar = new CustomActionBar(this);
        actionBar.setTitleKey("CTALKTOQUANDO_TITLE");
        return actionBar;
    }

}
