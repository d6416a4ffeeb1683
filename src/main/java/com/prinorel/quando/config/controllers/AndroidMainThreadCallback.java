/*
 * Adapts an OnComplete to the MainThreadCallback type; completed passes the result straight to the
 * wrapped callback.
 */
package com.prinorel.quando.config.controllers;

import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.async.OnComplete;

public class AndroidMainThreadCallback<T> extends MainThreadCallback<T> {

    private final OnComplete<T> callback;

    public AndroidMainThreadCallback(OnComplete<T> callback) {
        this.callback = callback;
    }

    @Override
    public void completed(T result) {
        callback.completed(result);
    }
}
