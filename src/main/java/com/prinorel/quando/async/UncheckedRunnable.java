/*
 * Runnable-like contract whose run may throw any Throwable, checked exceptions included.
 */
package com.prinorel.quando.async;

public interface UncheckedRunnable {
    void run() throws Throwable;
}
