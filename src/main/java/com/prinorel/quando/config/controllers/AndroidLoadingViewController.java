/*
 * Reports loading state by broadcasting a SuperActivity progress update on both show and hide;
 * enabling and disabling inputs does nothing.
 */
package com.prinorel.quando.config.controllers;

import com.prinorel.quando.controller.SuperActivity;

public class AndroidLoadingViewController implements LoadingViewController {
    @Override
    public void hideLoadingView() {
        SuperActivity.broadcastUpdateProgress();
    }

    @Override
    public void showLoadingView() {
        SuperActivity.broadcastUpdateProgress();
    }

    @Override
    public void enableInputs() {

    }

    @Override
    public void disableInputs() {

    }
}
