/*
 * No-op TwoButtonDelegate base, so subclasses override only the button callbacks they need.
 */
package com.prinorel.quando.config.controllers;

public abstract class SimpleTwoButtonDelegate implements TwoButtonDialog.TwoButtonDelegate {

    @Override
    public void onPositive() {

    }

    @Override
    public void onNegative() {

    }
}
