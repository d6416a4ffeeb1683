/*
 * Runs the feedback and support screen. A UActTalkMainView collects messages and screenshots, and
 * this activity forwards them to a TalkToQuandoInteractor, which holds the help images and the
 * chosen category and does the sending. The call, email and SMS actions only open external apps
 * aimed at the support phone number or address. Sends go through App.dispatch: the second lambda
 * reacts to the boolean the first returns, either with a success toast and a view reset or with an
 * error toast. startWithMissingOpen lets other screens open the missing-business section directly.
 */
package com.prinorel.quando.controller.activity.user;

import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.Config;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.user.TalkToQuandoInteractor;
import com.prinorel.quando.utils.image.ImageCapture;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.utils.system.SystemUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.impl.actionbar.CustomActionBar;
import com.prinorel.quando.view.layout.client.talk.UActTalkMainView;

public class UActivityTalk extends UBaseActivityMainMenuActionBar implements UActTalkMainView.TalkToQuandoListener {
    /**
     * Intent key derived from the class name. startWithMissingOpen sets it, and onCreateValid
     * reads it once, defaulting to false.
     */
    private static String EXTRA_MISSING_OPEN = UActivityTalk.class.getName()+".EXTRA_MISSING_OPEN";

    private UActTalkMainView view;
    private TalkToQuandoInteractor interactor;

    public static void startWithMissingOpen(SuperActivity activity){
        Intent i = new Intent(activity, UActivityTalk.class);
        i.putExtra(EXTRA_MISSING_OPEN, true);
        activity.startActivity(i);
    }

    @Override
    public void addScreenshot() {
        // The capture goes to a fresh temporary jpg file sized by the client help image constant.
        // The file is then added to the interactor, and the view is rebound with the interactor's
        // full image list rather than only the new file.
        new ImageCapture(UActivityTalk.this, SystemUtils.newTempFile("jpg"), Config.Consts.CLIENT_HELP_IMAGE_SIZE).start(file ->
                App.dispatch(
                        () -> {
                            interactor.addHelpImage(file);
                            return true;
                        },
                        obj -> view.bindScreenshots(interactor.getHelpImages())
                )
        );
    }

    @Override
    public void clickAction(UActTalkMainView.Action action) {
        switch (action) {
            case Call:
                App.analytics(new AnalyticsEvent("C_TalkToQuando_Click_Call"));
                ActivityIntentUtils.startDialNumber(this, App.string("GENERAL_SUPPORT_PHONE"));
                break;
            case Email:
                App.analytics(new AnalyticsEvent("C_TalkToQuando_Click_Mail"));
                String subject;
                // Signed-in users get their full name and phone number filled into the subject
                // template. Otherwise both slots get "---", so support still receives a subject in
                // the same shape.
                if(App.config.getUserManager().isSignedIn()){
                    subject = App.stringReplace("CTEXTS_SOCIAL_SUPPORT_EMAIL", App.config.getUserManager().getUser().getFullName(), App.config.getUserManager().getUser().getPhoneNumber());
                } else {
                    subject = App.stringReplace("CTEXTS_SOCIAL_SUPPORT_EMAIL", "---", "---");
                }
                ActivityIntentUtils.startEmail(this, 0, subject, "", App.string("GENERAL_SUPPORT_EMAIL"));
                break;
            case SMS:
                App.analytics(new AnalyticsEvent("C_TalkToQuando_Click_SMS"));
                ActivityIntentUtils.startSMS(this, 0, "", App.string("GENERAL_SUPPORT_PHONE"));
                break;
        }
    }

    @Override
    public void clickCategory() {
        // The callback ignores its Boolean and rebinds whatever category the interactor holds
        // afterwards.
        interactor.clickCategory(new AndroidMainThreadCallback<Boolean>(result -> view.bindCategory(interactor.getCategory())));
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open section and returns to the main view; only from the main view
        // does it leave the activity.
        if(view.hasOpen()){
            view.showMain();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void removeImage(String key) {
        interactor.removeHelpImage(key);
        // Rebinding from the interactor keeps the thumbnails in step with the stored images after
        // a removal.
        view.bindScreenshots(interactor.getHelpImages());
    }

    @Override
    public void send(final UActTalkMainView.TalkType type, final String... values) {
        // Only the first value is checked. Text shorter than two characters, such as "a" or an
        // empty string, shows a hint toast and nothing is sent.
        if(values[0].length() < 2){
            UIUtils.toastKey("CTOAST_TELL_US_MORE");
        }
        else {
            App.dispatch(() -> {
                        // The result starts as true, so the four message types report success;
                        // only the Missing case can turn it false.
                        boolean result = true;
                        switch (type) {
                            case Help:
                                App.analytics(new AnalyticsEvent("C_TalkToQuando_Click_Help"));
                                interactor.sendHelp(values[0]);
                                break;
                            case Like:
                                App.analytics(new AnalyticsEvent("C_TalkToQuando_Click_Like"));
                                interactor.sendLiked(values[0]);
                                break;
                            case Dislike:
                                App.analytics(new AnalyticsEvent("C_TalkToQuando_Click_Unlike"));
                                interactor.sendDisliked(values[0]);
                                break;
                            case Idea:
                                App.analytics(new AnalyticsEvent("C_TalkToQuando_Click_Idea"));
                                interactor.sendIdea(values[0]);
                                break;
                            case Missing:
                                App.analytics(new AnalyticsEvent("C_TalkToQuando_Click_Business"));
                                // All four values are read here, so for this type the view must
                                // pass at least four.
                                result = interactor.sendMissingBusiness(values[0], values[1], values[2], values[3]);
                                break;
                        }
                        return result;
                    }, result -> {
                        if (result) {
                            UIUtils.toastKey("CTOAST_GOTIT");
                            view.clear();
                            view.showMain();
                        } else {
                            // A false result can only come from sendMissingBusiness, and it is
                            // reported as a bad phone number message.
                            UIUtils.toastKey("CTOAST_BAD_PHONE");
                        }
                    }
            );
        }
    }

    @Override
    public boolean showMissing() {
        return true;
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();
        App.analytics(new AnalyticsEvent("C_TalkToQuando_Open"));
        view = new UActTalkMainView(this, this);
        interactor = new TalkToQuandoInteractor();
        setContentView(view);

        // This check runs after setContentView and after the interactor is created, so opening the
        // Missing section finds a ready view.
        if(getIntent().getBooleanExtra(EXTRA_MISSING_OPEN, false)){
            view.openSection(UActTalkMainView.TalkType.Missing);
        }
    }

    @Override
    protected View setupActionBar() {
        CustomActionBar actionBar = new CustomActionBar(this);
        actionBar.setTitleKey("CTALKTOQUANDO_TITLE");
        return actionBar;
    }
}
