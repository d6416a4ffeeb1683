/*
 * Runs the second login step, where the user types a name and the received code, and a successful
 * check completes sign-in. start saves the interactor through the DTO manager and puts only the
 * returned value in the intent. onCreateValid loads it back, so the screen must be launched
 * through start. Click handlers send work through App.dispatch and route the interactor's result
 * to onConnected or to a toast.
 */
package com.prinorel.quando.controller.activity.user;

import android.app.Activity;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidAnalyticsController;
import com.prinorel.quando.controller.activity.base.UBaseActivity;
import com.prinorel.quando.controller.dialog.TosDialog;
import com.prinorel.quando.interactor.user.UserLoginInteractor;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.layout.client.login.ULoginConnectView;

import org.apache.commons.lang3.StringUtils;

public class UActivityLoginConnect extends UBaseActivity implements ULoginConnectView.LoginConnectListener {

    private static final String EXTRA_INTERACTOR = UActivityLoginConnect.class.getName() + ".EXTRA_INTERACTOR";
    private static final String EXTRA_CLEAN_FINISH = UActivityLoginConnect.class.getName() + ".EXTRA_CLEAN_FINISH";

    public static void start(Activity act, UserLoginInteractor interactor, boolean closeClean) {
        Intent intent = new Intent(act, UActivityLoginConnect.class);
        // The interactor is not stored in the intent directly; the value returned by save is what
        // onCreateValid later passes to load.
        intent.putExtra(EXTRA_INTERACTOR, App.instance.getDtoManager().save(interactor));
        intent.putExtra(EXTRA_CLEAN_FINISH, closeClean);
        act.startActivity(intent);
    }

    private UserLoginInteractor interactor;

    private ULoginConnectView view;

    @Override
    public void onClickConnect() {
        // The result is cast to UserLoginInteractor.ReturnValues and handled in onConnected.
        App.dispatch(() -> interactor.loginCodeNormal(view.getName(), view.getCode()),
                     (result) -> onConnected((UserLoginInteractor.ReturnValues)result));
    }

    @Override
    public void onClickResend() {
        // A true result shows the resend toast, and false shows the other key.
        App.dispatch(() -> interactor.resendCode(),
                     (result) -> {
                         Boolean ok = result;
                         if (ok) {
                             UIUtils.toastKey("CTOAST_RESEND_SMS");
                         } else {
                             UIUtils.toastKey("CTOAST_RESEND_GETSENT");
                         }
                     });
    }

    @Override
    public void onCLickTos() {
        new TosDialog(this).show(App.string("GENERAL_TOS_LINK"));
    }

    /**
     * Both text listeners re-check the fields, so the button follows edits to either one.
     */
    @Override
    public void onCodeChanged(CharSequence s) {
        showButton();
    }

    @Override
    public void onNameChanged(CharSequence s) {
        showButton();
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();
        interactor = (UserLoginInteractor)App.instance.getDtoManager()
                                                      .load(getIntent().getStringExtra(EXTRA_INTERACTOR));

        view = new ULoginConnectView(this, this);
        // The button stays hidden until showButton finds both fields filled.
        view.showButton(false);
        view.setTopImageUrl(interactor.getTopImageUrl());
        // The name field is prefilled from the user held by the loaded interactor.
        view.bind(interactor.getUser().getFullName());
        this.setContentView(view);
    }

    private void onConnected(UserLoginInteractor.ReturnValues result) {
        switch (result) {
            // An invalid first name and an invalid last name share one toast and the name-field
            // error animation.
            case InvalidName:
            case InvalidLastName:
                UIUtils.toastKey("CTOAST_NAME_BAD");
                view.animErrorName();
                break;
            case MissingLastName:
                UIUtils.toastKey("CTOAST_NO_LASTNAME");
                view.animErrorName();
                break;
            case InvalidCode:
                UIUtils.toastKey("CTOAST_CODE_BAD");
                view.animErrorCode();
                break;
            // Success logs the connect event with the user ID, registers GCM, reports a
            // registration to AppsFlyer and sets its user ID as a string.
            case OK:
                ((AndroidAnalyticsController)App.config.getControllers().getAnalyticsController())
                        .analytics(new AnalyticsEvent("C_Login_Connect").param(AnalyticsEvent.AnalyticsParam.UserID,
                                                                               App.config.getUserManager().getUserId()));
                App.instance.registerGCM();

                AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), "registration", "");
                AppsFlyerLib.setAppUserId("" + App.config.getUserManager().getUserId());

                // Without clean finish the user side is started; with it, this screen only
                // finishes.
                if (!getIntent().getBooleanExtra(EXTRA_CLEAN_FINISH, false)) {
                    ActivityIntentUtils.startUserSide();
                } else {
                    this.finish();
                }
                break;
            // Other return values are ignored, leaving the form as it is.
            default:
                break;
        }
    }

    private void showButton() {
        // StringUtils.isEmpty treats null and "" as empty, so a name of "Ann" with an empty code
        // keeps the button hidden.
        boolean show = !StringUtils.isEmpty(view.getName()) &&
                       !StringUtils.isEmpty(view.getCode());

        view.showButton(show);
    }
}
