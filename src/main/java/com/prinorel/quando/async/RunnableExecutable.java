/*
 * Adapts a Runnable to Executable, returning true once run returns; an exception from run
 * propagates to the caller instead.
 */
package com.prinorel.quando.async;

public class RunnableExecutable implements Executable<Boolean> {

    private final Runnable task;

    public RunnableExecutable(Runnable task) {
        this.task = task;
    }

    @Override
    public Boolean execute() {
        task.run();
        return true;
    }
}
