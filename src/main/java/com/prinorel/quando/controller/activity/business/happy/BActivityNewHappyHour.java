/*
 * Runs the screen that creates a happy-hour promotion. onCreateValid builds the view and a fresh
 * CreatePromotionInteractor and binds one to the other. Each click handler passes a request to the
 * interactor along with a shared callback, and that callback rebinds the whole view on the main
 * thread. Saving runs off the UI flow through App.dispatch. The handlers use view and interactor,
 * so they depend on onCreateValid having run first.
 */
package com.prinorel.quando.controller.activity.business.happy;

import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.business.CreatePromotionInteractor;
import com.prinorel.quando.view.impl.actionbar.SubtitleActionBar;
import com.prinorel.quando.view.layout.business.happy.BActNewHappyHourView;

public class BActivityNewHappyHour extends BBaseActivityMainMenuActionBar {

    private BActNewHappyHourView view;
    private CreatePromotionInteractor interactor;

    /**
     * The Boolean result is ignored and the whole view is redrawn from the interactor's state. The
     * lambda reads the fields only when it runs, so it can be created before they are assigned.
     */
    private final MainThreadCallback<Boolean> callback = new AndroidMainThreadCallback<>(result -> view.bind(interactor));


    public void clickDate() {
        interactor.clickDay(callback);
    }

    public void clickEnd() {
        interactor.clickEnd(callback);
    }

    public void clickSave() {
        App.dispatch(
                () -> interactor.save(),
                result -> {
                    // A false result leaves the screen open, and no message is shown here.
                    if (result) finish();
                }
        );
    }

    public void clickServices() {
        interactor.clickServices(callback);
    }

    public void clickStart() {
        interactor.clickStart(callback);
    }

    /**
     * The discount is set synchronously, so the view is rebound directly rather than through the
     * callback.
     */
    public void onSlideChanged(int maxValue) {
        interactor.setDiscount(maxValue);
        view.bind(interactor);
    }


    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        view = new BActNewHappyHourView(this);
        setContentView(view);

        interactor = new CreatePromotionInteractor();
        view.bind(interactor);

        App.analytics(new AnalyticsEvent("BN_NewHappy_Open"));
    }

    @Override
    protected View setupActionBar() {
        SubtitleActionBar bar = new SubtitleActionBar(this);
        bar.setTitleKey("BHAPPY_TITLE", true);
        bar.setSubtitleKey("BHAPPY_NEW_TITLE");
        return bar;
    }
}
