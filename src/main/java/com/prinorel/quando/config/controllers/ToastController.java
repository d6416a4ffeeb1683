/*
 * Shows a short message, either from the given text or from a key.
 */
package com.prinorel.quando.config.controllers;

public interface ToastController {

    void toast(String message);

    void toastKey(String key);
}
