/*
 * Drives the basic-details step of the business profile wizard. On create it builds the view and
 * interactor and fills the view from the interactor's business user; on every resume it rebinds
 * the business type. Saving reads business name, phone, user name and email from the view, hands
 * them to the interactor through App.dispatch, and maps the returned value to a toast. Only a
 * result other than the listed failures calls the wizard's onValid callback; on any failure it is
 * never called. The view and interactor are set in onCreateValid, so the other methods rely on
 * that having run first.
 */
package com.prinorel.quando.controller.activity.business.profile;

import com.prinorel.quando.App;
import com.prinorel.quando.async.Executable;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.activity.base.BWizardActivity;
import com.prinorel.quando.controller.activity.base.WizardStage;
import com.prinorel.quando.interactor.business.profile.BusinessProfileBasicDetailsInteractor;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.layout.business.profile.BActWizardBasicView;

public class BActivityWizardBasicDetails extends BWizardActivity {

    /**
     * Created in onCreateValid; it supplies the business user, decides whether a type may be
     * chosen, and validates the fields on save.
     */
    private BusinessProfileBasicDetailsInteractor interactor;
    private BActWizardBasicView view;

    //=============
    // Public
    //=============

    @Override
    public WizardStage getStage() {
        return WizardStage.BasicDetails;
    }

    public void clickBusType() {
        App.analytics(new AnalyticsEvent("BN_ProfileBasic_ClickChooseType"));
        // The type picker opens only when the interactor allows it, though the analytics event
        // above is sent either way; the same interactor is passed on to the picker.
        if (interactor.canChooseType()) {
            BActivityChooseType.start(this, interactor);
        }
    }

    @Override
    public void save(final OnComplete<Boolean> onValid) {
        App.analytics(new AnalyticsEvent("BN_ProfileBasic_ClickSave"));
        App.dispatch(new Executable() {
            @Override
            public Object execute() {
                // The four fields are read from the view when the executable runs, not when save
                // is called.
                return interactor.save(view.getBusinessName(), view.getBusinessPhone(),
                        view.getUserName(), view.getUserEmail());
            }
        }, new OnComplete() {
            @Override
            public void completed(Object result) {
                BusinessProfileBasicDetailsInteractor.ReturnValues r = (BusinessProfileBasicDetailsInteractor.ReturnValues)result;
                // Each listed failure shows its toast and leaves onValid uncalled, so the wizard
                // stays on this step; any other value, including success, calls onValid(true).
                switch (r) {
                    case InvalidBusinessName:
                        UIUtils.toastKey("BTOAST_PROFILE_BASIC_INVALID_BUS_NAME");
                        break;
                    case InvalidBusinessPhone:
                        UIUtils.toastKey("BTOAST_PROFILE_BASIC_INVALID_PHONE");
                        break;
                    case InvalidUserEmail:
                        UIUtils.toastKey("BTOAST_PROFILE_BASIC_INVALID_EMAIL");
                        break;
                    case InvalidUserLastName:
                        UIUtils.toastKey("BTOAST_REGISTRATION_INVALID_NAME");
                        break;
                    case InvalidUserMissingLastName:
                        UIUtils.toastKey("BTOAST_REGISTRATION_INVALID_SURNAME");
                        break;
                    case InvalidUserName:
                        UIUtils.toastKey("BTOAST_REGISTRATION_INVALID_NAME");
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

        view = new BActWizardBasicView(this);
        interactor = new BusinessProfileBasicDetailsInteractor();
        setContentView(view);
        view.bind(interactor.getBusinessUser());
        App.analytics(new AnalyticsEvent("BN_ProfileBasic_Open"));
    }

    @Override
    protected void onResumeValid() {
        super.onResumeValid();
        // Rebinding on every resume shows a type chosen in BActivityChooseType after returning
        // from it. The type is looked up in the config data holder by the business's type id, and
        // canChooseType is passed along with it.
        view.bindType(App.config.getDataHolder().findBusinessType(
                interactor.getBusinessUser().getBusiness().getTypeId()), interactor.canChooseType());
    }
}
