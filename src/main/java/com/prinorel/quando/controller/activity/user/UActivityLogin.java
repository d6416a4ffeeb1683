/*
 * Runs the first login screen, where the user enters a phone number and picks a country before
 * moving on to the code or Facebook step. createIntent stores two flags as extras. onCreateValid
 * reads them, builds the UserLoginInteractor and the phone view, and each click handler relies on
 * those fields being set. The clean-finish flag is passed on to the next screen and decides
 * whether leaving the flow starts the user side or only closes.
 */
package com.prinorel.quando.controller.activity.user;

import android.content.Context;
import android.content.Intent;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.UBaseActivity;
import com.prinorel.quando.interactor.LoginInteractor;
import com.prinorel.quando.interactor.user.UserLoginInteractor;
import com.prinorel.quando.model.Country;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.layout.client.login.CountriesDialog;
import com.prinorel.quando.view.layout.client.login.ULoginPhoneView;

public class UActivityLogin extends UBaseActivity implements ULoginPhoneView.LoginPhoneListener {

    /**
     * Extra keys are prefixed with the class name, so they are unlikely to clash with extras read
     * by other activities.
     */
    private static final String EXTRA_CLEAN_FINISH = UActivityLogin.class.getName() + ".EXTRA_CLEAN_FINISH";
    private static final String EXTRA_FB_ONLY = UActivityLogin.class.getName() + ".EXTRA_FB_ONLY";

    /**
     * Same as the full overload with facebookOnly set to false.
     */
    public static Intent createIntent(Context context, boolean closeCleanOnFinishProcess) {
        return createIntent(context, closeCleanOnFinishProcess, false);
    }

    public static Intent createIntent(Context context, boolean closeCleanOnFinishProcess, boolean facebookOnly) {
        Intent i = new Intent(context, UActivityLogin.class);
        i.putExtra(EXTRA_CLEAN_FINISH, closeCleanOnFinishProcess);
        i.putExtra(EXTRA_FB_ONLY, facebookOnly);
        return i;
    }

    /**
     * Opens login in Facebook-only mode without clean finish, so backing out starts the user side.
     */
    public static void startFacebookOnly(SuperActivity activity) {
        activity.startActivity(UActivityLogin.createIntent(activity, false, true));
    }

    private UserLoginInteractor interactor;
    private boolean closeClean;
    private ULoginPhoneView view;

    @Override
    public void onBackPressed() {
        // When not asked to close cleanly, the user side is started before the default back
        // handling closes this screen.
        if (!closeClean) {
            ActivityIntentUtils.startUserSide();
        }
        super.onBackPressed();
    }

    @Override
    public void onClickConnect() {
        App.analytics(new AnalyticsEvent("C_Login_Click_FacebookLogin").param(AnalyticsEvent.AnalyticsParam.PhoneNumber, view.getPhone()));
        // The Boolean from loginPhoneNormal picks the path: false shows the invalid-number toast,
        // and true hands this same interactor and the clean flag to the code-entry screen.
        App.dispatch(() -> interactor.loginPhoneNormal(view.getPhone()),
                     (result) -> {
                         Boolean ok = result;
                         if (!ok) {
                             UIUtils.toastKey("CTOAST_INVALID_CELL");
                         } else {
                             UActivityLoginConnect.start(this, interactor, closeClean);
                         }
                     });
    }

    @Override
    public void onClickFbConnect() {
        App.analytics(new AnalyticsEvent("C_Login_Click_FacebookLogin").param(AnalyticsEvent.AnalyticsParam.PhoneNumber, view.getPhone()));
        // The outcome arrives through the callback given to loginPhoneFacebook, wrapped in
        // AndroidMainThreadCallback, not through dispatch. The task itself always returns true and
        // has no result handler.
        App.dispatch(() -> {
                         interactor.loginPhoneFacebook(view.getPhone(),
                                                       new AndroidMainThreadCallback<>(
                                                               (result) -> {
                                                                   Boolean ok = result;
                                                                   if (!ok) {
                                                                       UIUtils.toastKey("CTOAST_INVALID_CELL");
                                                                   } else {
                                                                       UActivityLoginFbConnect.start(this, interactor, closeClean);
                                                                   }
                                                               }));
                         return true;
                     });
    }

    @Override
    public void onClickFlag() {
        // The dialog lists interactor.getAvailableCountries(). Choosing one calls setCountry, and
        // only a RestartUi return relaunches the login screen; other values leave the screen as it
        // is.
        new CountriesDialog(this, interactor.getAvailableCountries(),
                            (result) -> {
                                Country country = result;
                                App.dispatch(() -> interactor.setCountry(country),
                                             (result2) -> {
                                                 LoginInteractor.ReturnValues ret = (LoginInteractor.ReturnValues)result2;
                                                 if (ret == LoginInteractor.ReturnValues.RestartUi) {
                                                     ActivityIntentUtils.startUserLogin();
                                                 }
                                             });
                            }).show();
    }

    @Override
    public void onClickPrivacy() {
        this.startActivity(new Intent(this, UActivityPrivacy.class));
    }

    @Override
    public void onEditPhone(String phone) {
        // The buttons show only for a non-empty phone, so clearing the field to "" hides them
        // again.
        view.showButtons(phone.length() > 0);
    }

    @Override
    public void overridePendingTransition(final int enterAnim, final int exitAnim) {
        // Every requested transition is replaced by 0, 0, which Android treats as no animation,
        // whatever enterAnim and exitAnim were passed.
        super.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();
        App.analytics(new AnalyticsEvent("C_Login_Open"));
        interactor = new UserLoginInteractor();
        // A missing extra defaults to false, the same as createIntent(context, false).
        closeClean = getIntent().getBooleanExtra(EXTRA_CLEAN_FINISH, false);

        view = new ULoginPhoneView(this, getIntent().getBooleanExtra(EXTRA_FB_ONLY, false));
        // The buttons start hidden until onEditPhone sees a non-empty number.
        view.showButtons(false);
        view.setTopImageUrl(interactor.getTopImageUrl());
        this.setContentView(view);
    }

    @Override
    protected void onResumeValid() {
        super.onResumeValid();
        // A signed-in user finishes this screen, but the bind below still runs in this call.
        if (App.config.getUserManager().isSignedIn()) {
            this.finish();
        }

        view.bind(interactor.getCountry());
    }
}
