/*
 * Shows a message in a dialog with a positive and a negative button and passes the user's tap back
 * to a TwoButtonDelegate. The dialog is built inside the callback given to
 * App.config.getMainSync().runOnMainThread and is attached to the activity that
 * BaseActivity.getCurrentActivity returns when that callback runs.
 */
package com.prinorel.quando.config.controllers;

import android.app.AlertDialog;

import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.base.BaseActivity;

public class AndroidTwoButtonDialog implements TwoButtonDialog {

    private final TwoButtonDelegate delegate;

    public AndroidTwoButtonDialog(TwoButtonDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void show(String message, String textPositive, String textNegative, String actionString) {
        App.config.getMainSync().runOnMainThread(() -> {
            BaseActivity act = BaseActivity.getCurrentActivity();

            new AlertDialog.Builder(act)
                    .setMessage(message)
                    .setNegativeButton(textNegative, (dialog, which) -> {
                        dialog.dismiss();
                        // Each button dismisses the dialog first and then hands the matching
                        // delegate call to App.dispatch. The call is wrapped in a lambda that
                        // returns true so that it fits the callback type App.dispatch takes.
                        App.dispatch(() -> {delegate.onNegative();return true;});
                    })
                    .setPositiveButton(textPositive, (dialog, which) -> {
                        dialog.dismiss();
                        App.dispatch(() -> {delegate.onPositive();return true;});
                    })
                    .show();
        });
    }
}
