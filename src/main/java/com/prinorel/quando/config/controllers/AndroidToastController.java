/*
 * Shows toasts by posting each request to the main thread through the app's main-sync helper, so
 * either method can be called from any thread; toastKey passes a string key instead of the text.
 */
package com.prinorel.quando.config.controllers;

import com.prinorel.quando.App;
import com.prinorel.quando.utils.system.UIUtils;

public class AndroidToastController implements ToastController {
    @Override
    public void toast(final String message) {
        App.config.getMainSync().runOnMainThread(
                () -> UIUtils.toast(message)
        );
    }

    @Override
    public void toastKey(final String key) {
        App.config.getMainSync().runOnMainThread(
                () -> UIUtils.toastKey(key)
        );
    }
}
