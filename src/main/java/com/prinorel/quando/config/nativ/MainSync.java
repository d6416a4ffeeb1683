package com.prinorel.quando.config.nativ;

import org.joda.time.Duration;

/**
 * Main-thread dispatch for shared code. runOnMainThread may run the Runnable inline when already
 * on the main thread, while runOnMainThreadDelayed always posts it.
 */
public interface MainSync {

    /**
     * Checks whether the current calling thread is the main thread to facilitate hung-free, synchronized communication
     * with native system from any thread.
     *
     * @return true if currently called from the main thread, false otherwise.
     */
    boolean isMainThread();

    /**
     * Runs a runnable on the main thread. If this method is called from the main thread, it will execute the Runnable
     * immediately.
     *
     * @param runnable the runnable to synchronize and run on the main thread
     */
    void runOnMainThread(Runnable runnable);

    /**
     * Runs a Runnable on the main thread delayed. Never run on the main thread immediately.
     *
     * @param runnable the runnable to synchronize and run on the main thread
     * @param delay the time to wait until running the Runnable on the main thread
     */
    void runOnMainThreadDelayed(Runnable runnable, Duration delay);

}
