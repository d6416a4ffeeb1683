/*
 * Base for scrolling wizard pages of the business profile: it sets the grey background and appends
 * one full-width action button whose label follows the wizard mode and stage, and whose clicks go
 * to the wizard activity's clickAction.
 */
package com.prinorel.quando.view.layout.business.profile;

import com.prinorel.quando.App;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.base.BWizardActivity;
import com.prinorel.quando.controller.activity.base.WizardStage;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.InnerScrollLayout;

abstract class WizardMainView extends InnerScrollLayout {

    private final BWizardActivity wizardActivity;
    protected AnimatingActionButton action;

    public WizardMainView(BWizardActivity wizardActivity) {
        super(wizardActivity);
        this.wizardActivity = wizardActivity;
        setBackgroundColor(AppColors.grey8);
        createAction(wizardActivity.isWizard(), wizardActivity.getStage().equals(WizardStage.Advanced));
    }

    /**
     * Public, so calling it again adds a further button and points action at the new one.
     */
    public void createAction(boolean wizard, boolean advanced) {
        action = new AnimatingActionButton(getContext(), GONE);
        action.setText(App.string(wizard ? advanced ? "BPROFILE_ADVANCED_FINISH" : "BPROFILE_BASIC_NEXT" : "BPROFILE_BASIC_SAVE"));
        action.setOnClickListener(v -> wizardActivity.clickAction());
        addView(action, -1, -2);
    }
}
