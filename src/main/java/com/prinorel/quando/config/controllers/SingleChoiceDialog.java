/*
 * Single-select list dialog, optionally opened with a preselected index, that reports the chosen
 * item index to its delegate.
 */
package com.prinorel.quando.config.controllers;

import java.util.List;

public interface SingleChoiceDialog {

    void show(List<String> items);

    void show(List<String> items, int selected);

    interface SingleChoiceDelegate {

        void onSelect(int index);
    }
}
