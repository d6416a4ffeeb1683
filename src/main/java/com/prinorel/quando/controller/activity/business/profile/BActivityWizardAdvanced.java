/*
 * Advanced-settings stage of the business wizard. clickAction routes a tapped setting in one of
 * three ways: it clears an already synced calendar, sends language and country straight to
 * clickSetting, or shows a WizardSplash for any other setting. clickSetting logs an analytics
 * event and mostly delegates to the interactor, whose callback rebinds the whole view on the main
 * thread. The interactor is created in onCreateValid, and the view is rebound in onResumeValid
 * each time the screen returns to the front. save persists through the interactor off the main
 * thread, restarts the ping service, then either restarts the business side or reports the stage
 * valid.
 */
package com.prinorel.quando.controller.activity.business.profile;

import android.content.Intent;

import com.prinorel.quando.App;
import com.prinorel.quando.AppPingService;
import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.activity.base.BWizardActivity;
import com.prinorel.quando.controller.activity.base.WizardStage;
import com.prinorel.quando.interactor.business.profile.BusinessProfileAdvancedInteractor;
import com.prinorel.quando.model.Country;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.view.impl.WizardSplash;
import com.prinorel.quando.view.layout.business.profile.BActWizardAdvancedView;
import com.prinorel.quando.view.layout.client.login.CountriesDialog;

public class BActivityWizardAdvanced extends BWizardActivity {
    private BActWizardAdvancedView view;
    private BusinessProfileAdvancedInteractor interactor;

    public void clickAction(final BActWizardAdvancedView.AdvancedSetting setting) {
        // A tap on the sync-calendar setting while a calendar is synced unsyncs it instead of
        // opening a picker. With nothing synced, SYNC_CAL falls through to the splash branch.
        if (setting.equals(BActWizardAdvancedView.AdvancedSetting.SYNC_CAL) && this.interactor.getSyncedCalendar() != null) {
            this.interactor.clearSyncedCal();
            this.view.bind(this.interactor);
        } else if (setting == BActWizardAdvancedView.AdvancedSetting.LANGUAGE
                || setting == BActWizardAdvancedView.AdvancedSetting.COUNTRY) {
            //language and country skip the splash
            this.clickSetting(setting);
        } else {
            // Every other setting, including SYNC_CAL with no synced calendar, shows the splash
            // for that setting.
            new WizardSplash(this).show(setting);
        }
    }

    /**
     * Each case logs its own analytics event before acting. Ten of the twelve cases pass
     * bindCallback to the interactor so the view refreshes when it reports back. BANK and COUNTRY
     * do not.
     */
    public void clickSetting(final BActWizardAdvancedView.AdvancedSetting setting) {
        switch (setting) {
            case LANGUAGE:
                App.analytics(new AnalyticsEvent("BN_ProfileAdvanced_ClickLanguage"));
                this.interactor.clickLanguage(this.bindCallback);
                break;
            case BANK:
                App.analytics(new AnalyticsEvent("BN_ProfileAdvanced_ClickBank"));
                // No callback is passed here. This screen rebinds from the interactor in
                // onResumeValid when it comes back to the front.
                this.startActivity(new Intent(this, BActivityBankDetails.class));
                break;
            case BOOK_POLICY:
                App.analytics(new AnalyticsEvent("BN_ProfileAdvanced_ClickBookingPolicy"));
                this.interactor.clickBookingPolicy(this.bindCallback);
                break;
            case CANCEL_POLICY:
                App.analytics(new AnalyticsEvent("BN_ProfileAdvanced_ClickCancelPolicy"));
                this.interactor.clickCancellationPolicy(this.bindCallback);
                break;
            case CHOOSE_EMP:
                App.analytics(new AnalyticsEvent("BN_ProfileAdvanced_ClickAllowChooseEmployee"));
                this.interactor.clickChooseEmployee(this.bindCallback);
                break;
            case REMINDER:
                App.analytics(new AnalyticsEvent("BN_ProfileAdvanced_ClickReminderTime"));
                this.interactor.clickReminder(this.bindCallback);
                break;
            case STEP:
                App.analytics(new AnalyticsEvent("BN_ProfileAdvanced_ClickCalStep"));
                this.interactor.clickCalendarStep(this.bindCallback);
                break;
            case SYNC_CAL:
                App.analytics(new AnalyticsEvent("BN_ProfileAdvanced_ClickSyncCalendar"));
                this.interactor.clickSyncCal(this.bindCallback);
                break;
            case CAL_INTERVAL:
                App.analytics(new AnalyticsEvent("BN_ProfileAdvanced_ClickCalInterval"));
                this.interactor.clickCalendarSyncDelay(this.bindCallback);
                break;
            case COUNTRY:
                App.analytics(new AnalyticsEvent("BN_ProfileAdvanced_ClickCountry"));
                // The chosen country is set directly on the interactor, and the view is rebound
                // inside the dialog's listener rather than through bindCallback.
                new CountriesDialog(this, this.interactor.getAvailableCountries(), (final Country c) -> {
                    this.interactor.setCountry(c);
                    this.view.bind(this.interactor);
                }).show();
                break;
            case PAYMENT_METHODS:
                App.analytics(new AnalyticsEvent("BN_ProfileAdvanced_ClickPaymentMethod"));
                this.interactor.clickPaymentMethods(this.bindCallback);
                break;
            case BOOKING_SCOPE:
                App.analytics(new AnalyticsEvent("BN_ProfileAdvanced_ClickBookingScope"));
                this.interactor.clickBookingScope(this.bindCallback);
                break;
        }
    }

    //region bindings
    private final MainThreadCallback<Boolean> bindCallback = new AndroidMainThreadCallback<>(
            (result) -> this.view.bind(this.interactor)
    );
    //endregion

    //region activity lifecycle
    @Override
    public WizardStage getStage() {
        // Tells the wizard base class that this activity is the Advanced stage.
        return WizardStage.Advanced;
    }

    @Override
    public void save(final OnComplete<Boolean> onValid) {
        App.analytics(new AnalyticsEvent("BN_ProfileAdvanced_ClickSave"));
        // The interactor's save runs in the first lambda. The second lambda handles its result.
        App.dispatch(
                //asynchronously
                () -> {
                    return this.interactor.save();
                },

                //on complete
                (BusinessProfileAdvancedInteractor.ReturnValues m) -> {
                    // The ping delay is reset and the service restarted for every result, before
                    // the switch picks the outcome.
                    AppPingService.resetBusinessPingDelay();
                    AppPingService.startPingService();
                    switch (m) {
                        case LanguageChanged:
                            // A language change restarts the business side instead of calling
                            // onValid, so the wizard is never told this stage passed.
                            ActivityIntentUtils.startBusinessSide();
                            break;
                        default:
                            // Every result other than LanguageChanged reports true to the wizard.
                            onValid.completed(true);
                            break;
                    }
                }
        );
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        this.view = new BActWizardAdvancedView(this); //bind done in onResume
        this.setContentView(this.view);

        // A new interactor is made on each creation, after the view exists and before
        // onResumeValid first binds it.
        this.interactor = new BusinessProfileAdvancedInteractor();

        App.analytics(new AnalyticsEvent("BN_ProfileAdvanced_Open"));
    }

    @Override
    protected void onResumeValid() {
        super.onResumeValid();
        // Binding on every resume also covers the first display, since onCreateValid does not
        // bind.
        this.view.bind(this.interactor);
    }
    //endregion
}
