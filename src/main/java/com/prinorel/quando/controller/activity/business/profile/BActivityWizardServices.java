/*
 * Runs the services step of the business profile wizard. It shows the business subservices through
 * BActWizardServicesView bound to a BusinessProfileServicesInteractor, and opens
 * BActivityServiceDetails to add or edit a subservice. Deleting goes through the interactor with a
 * callback that rebinds the list. onCreateValid creates the view and interactor fields but does
 * not bind; binding waits for onResumeValid, so it runs every time the screen resumes.
 */
package com.prinorel.quando.controller.activity.business.profile;

import com.prinorel.quando.App;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.activity.base.BWizardActivity;
import com.prinorel.quando.controller.activity.base.WizardStage;
import com.prinorel.quando.interactor.business.profile.BusinessProfileServicesInteractor;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.layout.business.profile.BActWizardServicesView;

public class BActivityWizardServices extends BWizardActivity {
    private BusinessProfileServicesInteractor interactor;
    private BActWizardServicesView view;

    public void clickAdd() {
        App.analytics(new AnalyticsEvent("BN_ProfileServices_ClickAdd"));
        // This check uses a newly built interactor, not the field; when getAvailableServices
        // returns an empty list, only a toast is shown and no details screen opens.
        BusinessProfileServicesInteractor interactor = new BusinessProfileServicesInteractor();
        if (interactor.getAvailableServices().isEmpty()) {
            UIUtils.toastKey("BTOAST_PROFILE_SERVICES_NO_MORE");
        } else {
            BActivityServiceDetails.startNew(this);
        }
    }
    public void clickDeleteSubservice(BusinessSubservice subservice) {
        App.analytics(new AnalyticsEvent("BN_ProfileServices_ClickDelete").param(AnalyticsEvent.AnalyticsParam.ServiceProviderServiceID, subservice.getId()));
        interactor.clickDeleteSubservice(subservice, new AndroidMainThreadCallback<>(r2 -> {
            view.bind(interactor);
        }));
    }

    public void clickSubservice(BusinessSubservice subservice) {
        App.analytics(new AnalyticsEvent("BN_ProfileServices_ClickSubservice").param(AnalyticsEvent.AnalyticsParam.ServiceProviderServiceID, subservice.getId()));
        BActivityServiceDetails.startExisiting(this, subservice);
    }

    @Override
    public WizardStage getStage() {
        return WizardStage.Services;
    }

    @Override
    public void save(OnComplete<Boolean> onValid) {
        App.analytics(new AnalyticsEvent("BN_ProfileServices_ClickSave"));
        // The step always reports valid without looking at the subservices.
        onValid.completed(true);
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();
        view = new BActWizardServicesView(this);
        setContentView(view);
        interactor = new BusinessProfileServicesInteractor();

        App.analytics(new AnalyticsEvent("BN_ProfileServices_Open"));
    }

    @Override
    protected void onResumeValid() {
        super.onResumeValid();
        // Binding here, not at creation, redraws the list each time the screen returns from
        // BActivityServiceDetails.
        view.bind(interactor);
    }
}
