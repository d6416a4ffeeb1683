/*
 * Drives the opening hours step of the business profile wizard, pairing a view of workdays with a
 * workhours interactor. Adding or tapping a day opens BActivityWorkhoursEdit with that same
 * interactor, while deleting a day and the always-open toggle change it in place and rebind. Each
 * resume clears the chosen day and rebinds, so the view is refreshed after returning from the edit
 * screen. Saving runs the interactor's save through App.dispatch and then reports the step valid.
 */
package com.prinorel.quando.controller.activity.business.profile;

import com.prinorel.quando.App;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.activity.base.BWizardActivity;
import com.prinorel.quando.controller.activity.base.WizardStage;
import com.prinorel.quando.interactor.business.profile.BusinessProfileWorkhoursInteractor;
import com.prinorel.quando.model.datetime.Workday;
import com.prinorel.quando.view.layout.business.profile.BActWizardOpenHoursView;

public class BActivityWizardOpenHours extends BWizardActivity {

    private BActWizardOpenHoursView view;
    private BusinessProfileWorkhoursInteractor interactor;

    @Override
    public WizardStage getStage() {
        return WizardStage.OpenHours;
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();
        view = new BActWizardOpenHoursView(this);
        setContentView(view);
        // No bind happens here; binding is left to onResumeValid.
        interactor = new BusinessProfileWorkhoursInteractor();
        App.analytics(new AnalyticsEvent("BN_ProfileOpenHours_Open"));
    }

    @Override
    protected void onResumeValid() {
        super.onResumeValid();
        interactor.resetChosenDay();
        view.bind(interactor);
    }

    @Override
    public void save(OnComplete<Boolean> onValid) {
        App.analytics(new AnalyticsEvent("BN_ProfileOpenHours_ClickSave"));
        // The task always returns true and the callback ignores it, so onValid gets true once save
        // returns.
        App.dispatch(() -> {
            interactor.save();
            return true;
        }, ok -> {
            onValid.completed(true);
        });
    }

    public void clickPlus() {
        App.analytics(new AnalyticsEvent("BN_ProfileOpenHours_ClickAdd"));
        // When no days are left to add, the tap ends here and no screen opens.
        if (!interactor.hasRemainingDays()) {
            return;
        }
        BActivityWorkhoursEdit.start(this, interactor);
    }

    public void clickWH(Workday item) {
        // The day is selected on the shared interactor before the edit screen receives it.
        interactor.selectDay(item.getDay());
        BActivityWorkhoursEdit.start(this, interactor);
    }

    public void clickDeleteWH(Workday item) {
        App.analytics(new AnalyticsEvent("BN_ProfileOpenHours_ClickDeleteDay"));
        interactor.clickDeleteDay(item.getDay(), new AndroidMainThreadCallback<>((ok) -> view.bind(interactor)));
    }

    public void onSet24(boolean checked) {
        // The view is rebound at once so the toggle shows without waiting for save.
        interactor.setAlwaysOpen(checked);
        view.bind(interactor);
    }
}
