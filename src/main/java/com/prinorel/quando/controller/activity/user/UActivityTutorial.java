/*
 * Shows the tutorial view and closes the activity when clickSkip is called.
 */
package com.prinorel.quando.controller.activity.user;

import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.controller.activity.base.UBaseActivity;
import com.prinorel.quando.view.layout.client.tutorial.UActTutorialView;

public class UActivityTutorial extends UBaseActivity {
    private UActTutorialView view;

    /**
     * Skipping just finishes the activity and records nothing.
     */
    public void clickSkip(){
        finish();
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();
        view = new UActTutorialView(this);
        setContentView(view);
    }
}
