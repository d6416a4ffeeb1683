/*
 * Drives the employees step of the wizard: it lists the business's employee slots and lets the
 * user add, open or delete them. The list is rebound from the interactor on every resume, so
 * changes made in BActivityEmployeeDetails show up on return. It is also rebound after each delete
 * finishes. Adding asks for confirmation first when the business manager has a sync calendar set.
 * Saving does no validation and always calls onValid with true.
 */
package com.prinorel.quando.controller.activity.business.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.prinorel.quando.App;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.activity.base.BWizardActivity;
import com.prinorel.quando.controller.activity.base.WizardStage;
import com.prinorel.quando.interactor.business.profile.BusinessProfileEmployeesInteractor;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.view.layout.business.profile.BActWizardEmployeesView;

public class BActivityWizardEmployees extends BWizardActivity {

    private BusinessProfileEmployeesInteractor interactor;
    private BActWizardEmployeesView view;

    //=============
    // Public
    //=============

    public void clickAdd() {
        App.analytics(new AnalyticsEvent("BN_ProfileEmployees_ClickAdd"));
        // A non-null sync calendar shows the warning dialog first. The back button has a null
        // listener, so it only closes the dialog and starts nothing.
        if (App.config.getBusinessManager().getSyncCalendar() != null) {
            AlertDialog alert = new AlertDialog.Builder(BActivityWizardEmployees.this).
                    setMessage(App.string("BPROFILE_EMP_CAL_SYNC_WARNING")).
                    setPositiveButton(App.string("GENERAL_CONFIRM"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            BActivityEmployeeDetails.startNew(BActivityWizardEmployees.this);
                        }
                    }).
                    setNegativeButton(App.string("GENERAL_BACK"), null).create();
            showDialog(alert);
        } else {
            BActivityEmployeeDetails.startNew(BActivityWizardEmployees.this);
        }
    }

    public void clickDeleteSlot(final BusinessSlot slot) {
        // The callback ignores the success flag and rebinds the list from the interactor in every
        // case. It is wrapped in AndroidMainThreadCallback before it is handed to the interactor.
        interactor.clickDeleteEmployee(slot, new AndroidMainThreadCallback<Boolean>(new OnComplete<Boolean>() {
            @Override
            public void completed(Boolean success) {
                view.bind(interactor.getEmployees());
            }
        }));
    }

    @Override
    public WizardStage getStage() {
        return WizardStage.Employees;
    }

    public void clickSlot(BusinessSlot slot) {
        // The slot id is recorded in the analytics event before the details screen opens for that
        // slot.
        App.analytics(new AnalyticsEvent("BN_ProfileEmployees_ClickEmployee").
                param(AnalyticsEvent.AnalyticsParam.ServiceProviderSlotID, slot.getId()));
        BActivityEmployeeDetails.startExisiting(BActivityWizardEmployees.this, slot);
    }

    @Override
    public void save(final OnComplete<Boolean> onValid) {
        App.analytics(new AnalyticsEvent("BN_ProfileEmployees_ClickSave"));
        // This step has nothing to validate, so the wizard may always advance.
        onValid.completed(true);
    }

    //=======================
    // Protected / Private
    //=======================

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        view = new BActWizardEmployeesView(this);
        setContentView(view);

        // The interactor is created here, but the first bind waits until onResumeValid, which runs
        // for the first display as well as for later returns.
        interactor = new BusinessProfileEmployeesInteractor();
        App.analytics(new AnalyticsEvent("BN_ProfileEmployees_Open"));
    }

    @Override
    protected void onResumeValid() {
        super.onResumeValid();
        view.bind(interactor.getEmployees());
    }
}
