/*
 * Bridges work to the main thread for the shared async code. The main-thread test compares the
 * current thread with the main looper's thread. Posting goes through the injected Handler, so work
 * reaches the main thread only if that Handler is bound to the main looper.
 */
package com.prinorel.quando.config;

import android.os.Handler;
import android.os.Looper;

import com.prinorel.quando.config.nativ.MainSync;

import org.joda.time.Duration;

public class AndroidMainSync implements MainSync {

    private final Handler handler;

    public AndroidMainSync(Handler handler) {
        this.handler = handler;
    }

    @Override
    public boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    @Override
    public void runOnMainThread(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void runOnMainThreadDelayed(Runnable runnable, Duration delay) {
        // The Joda Duration is converted to milliseconds for Handler.postDelayed.
        handler.postDelayed(runnable, delay.getMillis());
    }

}
