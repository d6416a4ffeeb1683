/*
 * Scheduled thread pool sized from the CPU core count, whose threads, core ones included, end
 * after one idle minute, plus a blocking sleep helper.
 */
package com.prinorel.quando.async;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncExecutor extends ScheduledThreadPoolExecutor {

    public AsyncExecutor(int cpuCores) {
        // Four threads per core with a floor of four: 2 cores give 8, 0 give 4.
        super(Math.max(4, cpuCores * 4));
        setKeepAliveTime(1, TimeUnit.MINUTES);
        allowCoreThreadTimeOut(true);
    }

    public void sleep(long sleepMs) {
        try {
            Thread.sleep(sleepMs);
        } catch (Exception ex) {
            // Any failure from Thread.sleep, such as an interrupt, surfaces as an unchecked
            // RuntimeException.
            throw new RuntimeException(ex);
        }
    }

}
