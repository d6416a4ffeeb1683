/*
 * Confirmation dialog contract: show displays a message with positive and negative button labels,
 * and the delegate learns which button was tapped.
 */
package com.prinorel.quando.config.controllers;

public interface TwoButtonDialog {

    void show(String message, String textPositive, String textNegative, String actionString);

    interface TwoButtonDelegate {

        void onPositive();

        void onNegative();
    }
}
