/*
 * Runs the second business-login step, where the user enters the received code. start stores the
 * interactor in DTOManager and puts the string that save returns into an intent extra, and
 * onCreateValid loads the interactor back from that string. send picks a loginCode overload
 * depending on whether the business is new and maps each result to a toast. On OK it opens the
 * business side, resuming the wizard at the last opened stage when one is recorded.
 */
package com.prinorel.quando.controller.activity.business.login;

import android.content.Intent;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.BBaseActivity;
import com.prinorel.quando.controller.activity.base.BWizardActivity;
import com.prinorel.quando.controller.activity.base.WizardStage;
import com.prinorel.quando.controller.dialog.TosDialog;
import com.prinorel.quando.interactor.business.BusinessLoginInteractor;
import com.prinorel.quando.interactor.business.profile.BusinessWizardInteractor;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.impl.CodeLineView;
import com.prinorel.quando.view.layout.business.login.BActLogin2View;

public class BActivityLogin2 extends BBaseActivity implements CodeLineView.CodeLineListener {

    /**
     * The key is prefixed with the class name so it cannot clash with other activities' extras.
     */
    private static final String EXTRA_INTERACTOR = BActivityLogin2.class.getName() + ".EXTRA_INTERACTOR";

    public static void start(SuperActivity act, BusinessLoginInteractor interactor) {
        Intent i = new Intent(act, BActivityLogin2.class);
        // Only the string returned by save travels in the intent; onCreateValid passes the same
        // string to load.
        i.putExtra(EXTRA_INTERACTOR, App.instance.getDtoManager().save(interactor));
        act.startActivity(i);
    }



    private BusinessLoginInteractor interactor;
    private BActLogin2View view;

    public void cLickTos() {
        App.analytics(new AnalyticsEvent("BN_Login2_ClickTOS"));
        new TosDialog(this).show(App.string("GENERAL_TOS_LINK"));
    }

    @Override
    public void onClickResend() {
        App.analytics(new AnalyticsEvent("BN_Login2_ClickResendCodes"));
        App.dispatch(
                () -> interactor.resendCode(),
                result -> {
                    // True shows the new-code toast; false shows the toast saying a code was
                    // already sent.
                    if (result)
                        UIUtils.toastKey("BTOAST_REGISTRATION_NEW_CODE");
                    else
                        UIUtils.toastKey("BTOAST_REGISTRATION_SENT_CODE");
                }
        );
    }

    @Override
    public void onCodeChanged(CharSequence s) {
        // Each edit to the code lets the view decide again whether to show its bottom section.
        view.showHideBottom();
    }

    public void send() {
        App.analytics(new AnalyticsEvent("BN_Login2_Send"));

        // A new business must send a name along with the code; an existing one sends only the
        // code.
        App.dispatch(
                () -> interactor.isNewBusiness() ?
                        interactor.loginCode(view.getName(), view.getCode()) :
                        interactor.loginCode(view.getCode()),

                (BusinessLoginInteractor.ReturnValues result) -> {
                    // Enum values that have no case here produce no feedback at all.
                    switch (result) {
                        case InvalidCode:
                            UIUtils.toastKey("BTOAST_REGISTRATION_INVALID_CODE");
                            break;
                        case InvalidName:
                            UIUtils.toastKey("BTOAST_REGISTRATION_INVALID_NAME");
                            break;
                        // Both last-name failures share one toast.
                        case MissingLastName:
                        case InvalidLastName:
                            UIUtils.toastKey("BTOAST_REGISTRATION_INVALID_SURNAME");
                            break;
                        case OK:
                            // -1 means no wizard stage is stored. Any other value is used as an
                            // index into WizardStage.values(), so it must lie within the enum's
                            // range or the lookup throws.
                            if (BusinessWizardInteractor.getLastOpenedStage() == -1)
                                ActivityIntentUtils.startBusinessSide();
                            else
                                ActivityIntentUtils.startBusinessSide(BWizardActivity.getWizardIntentForStage(this,
                                        WizardStage.values()[BusinessWizardInteractor.getLastOpenedStage()]));
                            break;
                    }
                }
        );
    }


    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        // The cast assumes the extra was written by start; a DTOException from loading is not
        // caught and leaves onCreateValid as declared.
        interactor = (BusinessLoginInteractor) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_INTERACTOR));

        view = new BActLogin2View(this);
        // The view is bound before it becomes the content view, so it shows the interactor's state
        // from its first display.
        view.bind(interactor);
        setContentView(view);

        view.setTopImage(interactor.getTopImageUrl());

        App.analytics(new AnalyticsEvent("BN_Login2_Open"));
    }
}
