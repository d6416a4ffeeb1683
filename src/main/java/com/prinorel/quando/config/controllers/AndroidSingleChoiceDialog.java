/*
 * Shows a single-choice list dialog over the current activity and reports the picked index to the
 * SingleChoiceDelegate given at construction. The dialog is built on the main thread through the
 * app's main-sync helper. The selection is passed back through App.dispatch, so the delegate does
 * not run inside the dialog's click handler.
 */
package com.prinorel.quando.config.controllers;

import android.app.AlertDialog;

import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.base.BaseActivity;

import java.util.List;

/**
 * Concreting implementation for SingleChoiceDialog based on AlertDialog
 * which defines a dialog select list
 */

public class AndroidSingleChoiceDialog implements SingleChoiceDialog {

    private final SingleChoiceDelegate delegate;

    AndroidSingleChoiceDialog(SingleChoiceDelegate d) {
        delegate = d;
    }

    @Override
    public void show(List<String> values) {
        // A checked index of -1 means no item starts selected.
        show(values, -1);
    }

    @Override
    public void show(final List<String> values, final int selected) {
        App.config.getMainSync().runOnMainThread(
                () -> {
                    // With no current activity there is nothing to attach the dialog to, so the
                    // request is dropped and the delegate is never called.
                    if (BaseActivity.getCurrentActivity() == null) return;
                    // Copies the strings into the CharSequence array that setSingleChoiceItems
                    // takes; each item keeps its list position, which is the index the delegate
                    // receives.
                    int size = values.size();
                    CharSequence[] items = new CharSequence[size];

                    for (int i = 0; i < size; i++) {
                        items[i] = values.get(i);
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.getCurrentActivity());

                    builder.setSingleChoiceItems(items,
                            selected,
                            (dialog, i) -> {
                                // Dismisses on the first tap, so choosing an item closes the
                                // dialog without any confirm button.
                                dialog.dismiss();
                                final int which = i;
                                App.dispatch(
                                        () -> {
                                            delegate.onSelect(which);
                                            return true;
                                        }
                                );
                            })
                            .show();
                }
        );
    }

}
