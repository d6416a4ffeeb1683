/*
 * Toggles a loading indicator and, separately, whether user input is accepted.
 */
package com.prinorel.quando.config.controllers;

public interface LoadingViewController {

    void showLoadingView();

    void hideLoadingView();

    void disableInputs();

    void enableInputs();
}
