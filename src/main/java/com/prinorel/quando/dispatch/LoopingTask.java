/*
 * Repeats a DispatcherTask on the executor. start submits the first run, and each run calls the
 * task and then reschedules itself after the fixed delay. stop cancels the task's callbacks and
 * sets the flag.
 */
package com.prinorel.quando.dispatch;

import com.prinorel.quando.Config;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.joda.time.Duration;

public class LoopingTask<T> implements Runnable {

	private final AtomicBoolean stopped = new AtomicBoolean(false);
	private final DispatcherTask<T> task;
	private final Duration delayBetweenExecutions;

	LoopingTask(DispatcherTask<T> task, Duration delayBetweenExecutions) {
		this.task = task;
		this.delayBetweenExecutions = delayBetweenExecutions;
	}

	@Override
	public void run() {
		try {
			if (!stopped.get()) {
				task.call();
				// Checked again because stop may arrive while call is running; without this check
				// the loop would schedule one more run.
				if (!stopped.get()) {
					Config.get().getExecutor().schedule(this, delayBetweenExecutions.getMillis(),
							TimeUnit.MILLISECONDS);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void stop() {
		task.cancel();
		this.stopped.set(true);
	}

	// package private
	void start() {
		Config.get().getExecutor().submit(this);
	}
}
