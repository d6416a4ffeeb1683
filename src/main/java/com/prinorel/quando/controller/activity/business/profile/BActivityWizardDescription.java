/*
 * Drives the description step of the business profile wizard. On create it builds the view and
 * interactor and fills the view from the business held by the business manager. Saving sends the
 * website, fb link and description to the interactor through App.dispatch and turns either URL
 * failure into a toast. Only a result other than those two failures calls onValid with true, which
 * lets the wizard continue.
 */
package com.prinorel.quando.controller.activity.business.profile;

import com.prinorel.quando.App;
import com.prinorel.quando.async.Executable;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.activity.base.BWizardActivity;
import com.prinorel.quando.controller.activity.base.WizardStage;
import com.prinorel.quando.interactor.business.profile.BusinessProfileDescriptionInteractor;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.layout.business.profile.BActWizardDescriptionView;

public class BActivityWizardDescription extends BWizardActivity {

    private BusinessProfileDescriptionInteractor interactor;
    private BActWizardDescriptionView view;

    //=============
    // Public
    //=============

    @Override
    public WizardStage getStage() {
        return WizardStage.Description;
    }

    @Override
    public void save(final OnComplete<Boolean> onValid) {
        App.analytics(new AnalyticsEvent("BN_ProfileDescription_ClickSave"));
        App.dispatch(new Executable() {
            @Override
            public Object execute() {
                // The values are taken from the view when the executable runs.
                return interactor.save(view.getWebsite(), view.getFbLink(), view.getDescription());
            }
        }, new OnComplete() {
            @Override
            public void completed(Object result) {
                BusinessProfileDescriptionInteractor.ReturnValues r = (BusinessProfileDescriptionInteractor.ReturnValues)result;
                // Either URL failure shows its toast and skips onValid, so the user stays on this
                // step; every other value calls onValid(true).
                switch (r) {
                    case InvalidUrl:
                        UIUtils.toastKey("BTOAST_PROFILE_DESC_INVALID_WEB");
                        break;
                    case InvalidFBUrl:
                        UIUtils.toastKey("BTOAST_PROFILE_DESC_INVALID_FB");
                        break;
                    default:
                        onValid.completed(true);
                        break;
                }
            }
        });
    }

    //=======================
    // Protected / Private
    //=======================

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        view = new BActWizardDescriptionView(this);
        interactor = new BusinessProfileDescriptionInteractor();
        setContentView(view);
        // The view is bound straight from the business manager's business user rather than through
        // the interactor.
        view.bind(App.config.getBusinessManager().getBusinessUser().getBusiness());
        App.analytics(new AnalyticsEvent("BN_ProfileDescription_Open"));
    }
}
