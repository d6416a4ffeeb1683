/*
 * Tracks loading as a process-wide count of outstanding show requests on one shared instance.
 * Every show or hide adjusts the count atomically and then re-applies the loading view. A positive
 * count disables inputs and shows the loading view, and zero or below enables inputs and hides it.
 * Each showProgress call must be matched by one hideProgress for the view to clear.
 */
package com.prinorel.quando.interactor.view;

import com.prinorel.quando.Config;

import java.util.concurrent.atomic.AtomicInteger;

public class LoadingInteractor {

    private static final LoadingInteractor INSTANCE = new LoadingInteractor();

    public static LoadingInteractor get() {
        return INSTANCE;
    }

    // number of pending show requests; progress is shown while positive
    private final AtomicInteger shouldShowProgress = new AtomicInteger(0);

    private LoadingInteractor() {
    }

    public void hideProgress() {
        shouldShowProgress.decrementAndGet();

        update();
    }

    public boolean isProgressShowing() {
        return shouldShowProgress.get() > 0;
    }

    public void showProgress() {
        shouldShowProgress.incrementAndGet();

        update();
    }

    /**
     * Reads the count after the change, so nested shows keep the view up until the last matching
     * hide.
     */
    private void update() {
        if (isProgressShowing()) {
            Config.get().getControllers().getLoadingViewController().disableInputs();
            Config.get().getControllers().getLoadingViewController().showLoadingView();

        } else {
            Config.get().getControllers().getLoadingViewController().enableInputs();
            Config.get().getControllers().getLoadingViewController().hideLoadingView();
        }
    }
}
