/*
 * Runs the first business-login step, where the user enters a phone number. A new-business flag
 * arrives through an intent extra and shapes the view. A fresh BusinessLoginInteractor is created
 * on each onCreateValid. If a user is signed in, their phone number is prefilled. A successful
 * loginPhone hands that same interactor to BActivityLogin2. Picking a country can make the
 * interactor ask for a UI restart, which relaunches the business side with this activity's own
 * intent.
 */
package com.prinorel.quando.controller.activity.business.login;

import android.content.Intent;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.BBaseActivity;
import com.prinorel.quando.controller.activity.user.UActivityBusinessSide;
import com.prinorel.quando.interactor.LoginInteractor;
import com.prinorel.quando.interactor.business.BusinessLoginInteractor;
import com.prinorel.quando.model.Country;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.impl.registration.FlagPhoneView;
import com.prinorel.quando.view.layout.business.login.BActLoginPhoneView;
import com.prinorel.quando.view.layout.client.login.CountriesDialog;

import org.apache.commons.lang3.StringUtils;

public class BActivityLoginPhone extends BBaseActivity implements FlagPhoneView.FlagPhoneListener  {

    /**
     * When the extra is missing, the flag reads as false.
     */
    private static final String EXTRA_NEW_BUS = BActivityLoginPhone.class.getName() + ".EXTRA_NEW_BUS";

    public static void start(SuperActivity act, boolean newBiz) {
        Intent i = new Intent(act, BActivityLoginPhone.class);
        i.putExtra(EXTRA_NEW_BUS, newBiz);
        act.startActivity(i);
    }



    private BusinessLoginInteractor interactor;
    private BActLoginPhoneView view;

    @Override
    public void onBackPressed() {
        // After the default back handling, the business-side screen is started explicitly.
        super.onBackPressed();

        startActivity(new Intent(this, UActivityBusinessSide.class));
    }

    @Override
    public void onClickFlag() {
        new CountriesDialog(this, interactor.getAvailableCountries(),
                (Country country) -> App.dispatch(
                        () -> interactor.setCountry(country),
                        result -> {
                            // Only RestartUi triggers any action; every other result is ignored.
                            if ((LoginInteractor.ReturnValues) result == LoginInteractor.ReturnValues.RestartUi) {
                                // Passing getIntent keeps the new-business flag when the screen
                                // restarts.
                                ActivityIntentUtils.startBusinessSide(getIntent());
                            }
                        }
                )
        ).show();
    }

    @Override
    public void onEditPhone(String newPhone) {
        // Save is shown only for a non-blank entry, so "  " hides it and "5" shows it.
        view.showSave(StringUtils.isNotBlank(newPhone.toString()));
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Every transition request is replaced with 0,0 whatever arguments are given, so this
        // activity never animates.
        super.overridePendingTransition(0, 0);
    }

    public void send() {
        // The entered phone number is attached to the event as a parameter.
        App.analytics(new AnalyticsEvent("BN_Login1_ClickSend").param(AnalyticsEvent.AnalyticsParam.PhoneNumber, view.getPhone()));

        App.dispatch(
                () -> interactor.loginPhone(view.getPhone()),
                result -> {
                    // On success the same interactor instance, now holding the phone, is passed on
                    // to the code step.
                    if (result)
                        BActivityLogin2.start(this, interactor);
                    else
                        UIUtils.toastKey("BTOAST_REGISTRATION_INVALID_PHONE");
                }
        );
    }




    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        interactor = new BusinessLoginInteractor();

        boolean newBiz = getIntent().getBooleanExtra(EXTRA_NEW_BUS, false);
        view = new BActLoginPhoneView(this, newBiz);
        setContentView(view);

        view.setTopImage(interactor.getTopImageUrl());

        if (App.config.getUserManager().isSignedIn())
            view.setPhone(App.config.getUserManager().getUser().getPhoneNumber());

        App.analytics(new AnalyticsEvent("BN_Login1_Open"));
    }

    @Override
    protected void onResumeValid() {
        super.onResumeValid();
        // This runs after onCreateValid and again on every return, so the flag and country view
        // always reflect the interactor's current country.
        view.bind(interactor.getCountry());
    }
}
