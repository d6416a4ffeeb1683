/*
 * Completion callback that can deliver its result on the main thread through the configured
 * MainSync.
 */
package com.prinorel.quando.async;

import com.prinorel.quando.Config;

public abstract class MainThreadCallback<T> implements OnComplete<T> {

    public void runOnMain(T t) {
        Config.get().getMainSync().runOnMainThread(() -> completed(t));
    }

}
