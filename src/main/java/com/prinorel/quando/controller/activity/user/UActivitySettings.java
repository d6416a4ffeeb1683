/*
 * Runs the user settings screen for calendar sync, stored card, country, language and reminder,
 * then saves them. Each click hands off to UserSettingsInteractor, and its callbacks, wrapped in
 * AndroidMainThreadCallback, rebind the changed field from the interactor's current state instead
 * of from the callback value. Card, calendar and reminder are bound only for a signed-in user, at
 * creation and on every resume. save runs the interactor's save through App.dispatch, restarts the
 * user side when asked, and then shows a saved toast.
 */
package com.prinorel.quando.controller.activity.user;

import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.async.Executable;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.user.UserSettingsInteractor;
import com.prinorel.quando.model.Country;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.impl.actionbar.CustomActionBar;
import com.prinorel.quando.view.layout.client.login.CountriesDialog;
import com.prinorel.quando.view.layout.client.settings.UActSettingsView;

public class UActivitySettings extends UBaseActivityMainMenuActionBar {

    private UserSettingsInteractor interactor;

    private UActSettingsView view;

    public void clearCalendar() {

        // With no calendar set, clearing does nothing and no callback runs.
        if(interactor.getCalendar() != null) {

            interactor.clickClearCalendar(new AndroidMainThreadCallback<>(new OnComplete() {
                @Override
                public void completed(final Object o) {

                    view.bindCal(interactor.getCalendar());

                }
            }));
        }
    }

    public void clearCC() {

        interactor.clickClearCC(new AndroidMainThreadCallback<>(new OnComplete() {
            @Override
            public void completed(final Object o) {

                // The card field is shown as empty directly instead of being read back after
                // clearing.
                view.bindCC("");

            }
        }));
    }

    public void clickCalendar() {

        // The calendar picker opens only when the permission callback reports true; a denial
        // leaves the screen unchanged.
        requestPermissions(READ_CALENDAR_PERMISSIONS, new OnComplete() {
            @Override
            public void completed(final Object o) {

                if((boolean)o)
                    showCalendarDialog();

            }
        });


    }

    public void clickCCDetails() {

        UActivityCCDetails.start(this, interactor);

    }

    public void clickCountry() {

        // The dialog's result is cast to Country; the view is then rebound from the interactor's
        // getter rather than from that value.
        new CountriesDialog(this, interactor.getAvailableCountries(), new OnComplete() {
            @Override
            public void completed(Object o) {

                interactor.setCountry((Country) o);

                view.bindCountry(interactor.getCountry());

            }
        }).show();

    }

    public void clickLang() {

        interactor.clickLanguage(new AndroidMainThreadCallback<>(new OnComplete() {
            @Override
            public void completed(final Object o) {

                view.bindLang(interactor.getLanguage());

            }
        }));
    }

    public void clickReminder() {

        interactor.clickReminder(new AndroidMainThreadCallback<>(new OnComplete() {
            @Override
            public void completed(final Object o) {

                // The reminder is logged as whole minutes via getStandardMinutes before the label
                // is rebound.
                App.analytics(new AnalyticsEvent("C_Settigns_Set_Reminder").param(AnalyticsEvent.AnalyticsParam.ParamMinutes, interactor.getRemindBefore().getStandardMinutes()));

                view.bindReminder(interactor.getRemindBeforeString());

            }
        }));
    }

    public void clickTutorial() {

        App.analytics(new AnalyticsEvent("C_Settings_Click_Guide"));

        startActivity(new Intent(this, UActivityTutorial.class));

    }

    public void save() {

        App.analytics(new AnalyticsEvent("C_Settings_Save"));

        App.dispatch(new Executable() {
            @Override
            public Object execute() {
                return interactor.save();
            }
        }, new OnComplete() {
            @Override
            public void completed(Object o) {

                // Only RestartUi triggers an action; every other value falls through to the toast,
                // which is shown in every case, including after a restart.
                switch ((UserSettingsInteractor.ReturnValues)o) {

                    case RestartUi:

                        ActivityIntentUtils.startUserSide();

                        break;
                }

                UIUtils.toastKey("CTOAST_CHANGES_SAVED");

            }
        });
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {

        super.onCreateValid();

        App.analytics(new AnalyticsEvent("C_Settings_Open"));

        view = new UActSettingsView(this);

        setContentView(view);

        interactor = new UserSettingsInteractor();

        bindUserDetails();

        view.bindLang(interactor.getLanguage());

    }

    @Override
    protected void onResumeValid() {

        super.onResumeValid();

        // Rebinding on resume makes changes made on screens opened from here, such as card
        // details, show on return.
        bindUserDetails();

        view.bindCountry(interactor.getCountry());

    }

    @Override
    protected View setupActionBar() {

        CustomActionBar bar = new CustomActionBar(this);

        bar.setTitleKey("CSETTINGS_HEADER");

        return bar;
    }

    private void bindUserDetails() {

        // For signed-out users these fields keep whatever the view shows by default.
        if(App.config.getUserManager().isSignedIn()) {

            view.bindCC(App.config.getUserManager().getUser().getCCLast4Digits());

            view.bindCal(interactor.getCalendar());

            view.bindReminder(interactor.getRemindBeforeString());

        }
    }

    private void showCalendarDialog() {

        interactor.clickCalendar(new AndroidMainThreadCallback<>(new OnComplete() {
            @Override
            public void completed(Object o) {

                // NoCalendars only shows a toast; any other result logs the sync and rebinds the
                // chosen calendar.
                if(((UserSettingsInteractor.ReturnValues)o) == UserSettingsInteractor.ReturnValues.NoCalendars)
                    UIUtils.toastKey("CTOAST_SETTINGS_NO_CALENDARS");
                else {

                    App.analytics(new AnalyticsEvent("C_Settings_Sync_Cal"));

                    view.bindCal(interactor.getCalendar());

                }
            }
        }));
    }
}
