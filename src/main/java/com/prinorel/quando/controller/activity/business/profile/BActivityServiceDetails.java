/*
 * Screen for adding or editing one business subservice. A caller passes the subservice as a key
 * from the DTO manager, and onCreateValid loads it and builds an edit interactor. The click
 * handlers forward user actions to that interactor, then rebind the view through callbacks that
 * run on the main thread. In add mode the interactor stays null until clickName supplies one, so
 * clickBusinessTime, clickUserTime and save expect it to be set by then. Saving runs off the main
 * thread and either shows a toast for the rejected field or closes the screen.
 */
package com.prinorel.quando.controller.activity.business.profile;

import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.business.profile.BusinessProfileServicesInteractor;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.impl.actionbar.SubtitleActionBar;
import com.prinorel.quando.view.layout.business.profile.BActServiceDetailsView;

public class BActivityServiceDetails extends BBaseActivityMainMenuActionBar {
    /**
     * The extra key is prefixed with this class's full name, so it is scoped to this screen's
     * intents.
     */
    private static final String EXTRA_SUBSERVICE = BActivityServiceDetails.class.getName() + ".EXTRA_SUBSERVICE";

    private SubtitleActionBar bar;
    private BActServiceDetailsView view;
    private BusinessProfileServicesInteractor.BusinessProfileServiceEditInteractor interactor;
    private BusinessSubservice subservice;

    public static void startExisiting(final SuperActivity act, final BusinessSubservice subservice) {
        Intent i = new Intent(act, BActivityServiceDetails.class);
        // Only the key returned by the DTO manager travels in the intent. A null subservice leaves
        // the extra absent, which onCreateValid reads as add mode.
        if (subservice != null) i.putExtra(EXTRA_SUBSERVICE, App.instance.getDtoManager().save(subservice));
        act.startActivity(i);
    }

    public static void startNew(final SuperActivity act) {
        // Passing null makes startExisiting skip the extra, so the screen opens in add mode.
        startExisiting(act, null);
    }

    public void clickBusinessTime() {
        App.analytics(new AnalyticsEvent("BN_ProfileService_ClickBusTime"));
        // The shared callback rebinds only the duration part of the view once the interactor
        // reports back.
        this.interactor.clickBusinessDuration(this.bindDurationsCallback);
    }

    public void clickName() {
        BusinessSubservice current = null;
        // In add mode the field is still null, so null is passed. The callback then replaces the
        // interactor with the one clickName returns and rebinds the whole view.
        if (this.interactor != null) current = this.interactor.getBusinessSubservice();
        BusinessProfileServicesInteractor.BusinessProfileServiceEditInteractor.clickName(current, new AndroidMainThreadCallback<>(
                result -> {
                    this.interactor = result;
                    this.view.bind(this.interactor);
                }
        ));
    }

    public void clickUserTime() {
        App.analytics(new AnalyticsEvent("BN_ProfileService_ClickUserTime"));
        this.interactor.clickUserDuration(this.bindDurationsCallback);
    }

    public void save() {
        App.analytics(new AnalyticsEvent("BN_ProfileService_ClickSave"));
        // The price is read from the view when the background task runs, and the result enum
        // chooses the outcome on completion.
        App.dispatch(
                //asynchronous
                () -> this.interactor.save(this.view.getPrice()),

                //on complete
                (BusinessProfileServicesInteractor.BusinessProfileServiceEditInteractor.ReturnValues m) -> {
                    // Any result not listed here leaves the screen open and shows no message. Only
                    // OK closes it.
                    switch (m) {
                        case InvalidDurationBusiness:
                            UIUtils.toastKey("BTOAST_PROFILE_SERVICES_INVALID_BUS_DURATION");
                            break;
                        case InvalidDurationUser:
                            UIUtils.toastKey("BTOAST_PROFILE_SERVICES_INVALID_USER_DURATION");
                            break;
                        case InvalidPrice:
                            UIUtils.toastKey("BTOAST_PROFILE_SERVICES_INVALID_PRICE");
                            break;
                        case OK:
                            this.finish();
                            break;
                    }
                }
        );
    }

    //region view callbacks
    private final MainThreadCallback<Boolean> bindDurationsCallback = new AndroidMainThreadCallback<>(
            (m) -> this.view.bindDurations(this.interactor)
    );
    //endregion

    //region activity lifecycle
    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        // Base setup runs before the view is built and the intent is read.
        super.onCreateValid();

        //load view
        this.view = new BActServiceDetailsView(this);
        this.setContentView(this.view);

        //get subservice from intent
        if (this.getIntent().hasExtra(EXTRA_SUBSERVICE)) {
            // The stored DTO is cast to BusinessSubservice. A failed load raises DTOException,
            // which this method declares.
            this.subservice = (BusinessSubservice) App.instance.getDtoManager().load(this.getIntent().getStringExtra(EXTRA_SUBSERVICE));

            //get edit subservice interactor
            this.interactor = BusinessProfileServicesInteractor.BusinessProfileServiceEditInteractor.editService(this.subservice);
            // For an existing subservice the view is bound here and again after the subtitle is
            // set, so it is bound twice.
            this.view.bind(this.interactor);
        } else {
            // With no extra the view is bound with null and interactor stays null. The analytics
            // event then reports an ID of 0.
            this.view.bind(null);
        }

        //set subtitles
        this.bar.setSubtitleKey(subservice == null ? "BPROFILE_SERVICES_ADD_SERVICE" : "BPROFILE_SERVICES_EDIT_SERVICE");

        //bind view
        if (this.subservice != null) this.view.bind(this.interactor);

        //analytics
        App.analytics(
                new AnalyticsEvent("BN_ProfileService_Open")
                        .param(AnalyticsEvent.AnalyticsParam.ServiceProviderServiceID, this.subservice == null ? 0L : this.subservice.getId())
        );
    }

    /**
     * onCreateValid later sets the subtitle on this field, so the bar must already exist by then.
     */
    @Override
    protected View setupActionBar() {
        this.bar = new SubtitleActionBar(this);
        this.bar.setTitleKey("BPROFILE_SERVICES_TITLE");
        return this.bar;
    }
    //endregion
}
