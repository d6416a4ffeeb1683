/*
 * Multi-select list dialog whose delegate holds the checked state for each item index and is told
 * when the dialog is dismissed.
 */
package com.prinorel.quando.config.controllers;

import java.util.List;

public interface MultiChoiceDialog {

    void show(List<String> items);

    interface MultiChoiceDelegate {

        boolean isSelected(int index);

        void setSelected(int index, boolean selected);

        void onDismiss();
    }
}
