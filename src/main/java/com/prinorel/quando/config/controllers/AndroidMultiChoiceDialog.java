/*
 * Shows a multi-select list of strings in an AlertDialog on the current activity, and a delegate
 * holds the selection state. show builds the dialog on the main thread and reads each item's check
 * from the delegate. Each tap dispatches setSelected, then redraws every check from the delegate.
 * Dismissal is dispatched to onDismiss.
 */
package com.prinorel.quando.config.controllers;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.prinorel.quando.App;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.controller.activity.base.BaseActivity;

import java.util.List;

public class AndroidMultiChoiceDialog implements MultiChoiceDialog {
    private final MultiChoiceDialog.MultiChoiceDelegate delegate;

    AndroidMultiChoiceDialog(MultiChoiceDialog.MultiChoiceDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void show(final List<String> values) {
        App.config.getMainSync().runOnMainThread(() -> {
            // Without a current activity no dialog is shown and the delegate is not told.
            if (BaseActivity.getCurrentActivity() == null) return;
            CharSequence[] items = new CharSequence[values.size()];
            boolean[] checked = new boolean[values.size()];
            for (int i = 0; i < values.size(); i++) {
                items[i] = values.get(i);
                checked[i] = delegate.isSelected(i);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.getCurrentActivity());
            // Example: tapping item 2 calls setSelected(2, true); if the delegate then reports
            // isSelected(2) as false, refreshChecks unticks it.
            builder.setMultiChoiceItems(items, checked, (DialogInterface dialog, int which, final boolean isChecked) -> App.dispatch(() -> {
                delegate.setSelected(which, isChecked);
                return true;
            }, (OnComplete)o -> refreshChecks(values, dialog)));

            final AlertDialog dialog = builder.create();
            dialog.setOnDismissListener(di -> App.dispatch(() -> {
                delegate.onDismiss();
                return true;
            }));

            dialog.show();
        });
    }

    /**
     * Position i in values is also row i of the dialog's list.
     */
    private void refreshChecks(List<String> values, DialogInterface dialog) {
        for (int i = 0; i < values.size(); i++) {
            ((AlertDialog) dialog).getListView().setItemChecked(i, delegate.isSelected(i));
        }

        ((AlertDialog) dialog).getListView().invalidate();
    }
}
