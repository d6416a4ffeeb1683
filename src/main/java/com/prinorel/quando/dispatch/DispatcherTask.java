/*
 * Runs one Executable on the executor as a Callable and reports the outcome through the
 * main-thread sync. call runs the task, checks for cancellation before and after execute, and then
 * posts the result to onComplete. Any Throwable, including a null result, is posted to onError
 * instead. call returns true only when a result was delivered, and false otherwise.
 */
package com.prinorel.quando.dispatch;

import com.prinorel.quando.Config;
import com.prinorel.quando.async.Executable;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.async.OnError;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public class DispatcherTask<T> implements Callable<Boolean> {

	/**
	 * Set by cancel from any thread. It cannot stop an execute that is already running, but the
	 * check after execute suppresses that run's callbacks.
	 */
	private final AtomicBoolean canceled = new AtomicBoolean(false);

	private final Executable<T> task;
	private final OnComplete<T> onComplete;
	private final OnError onError;

	DispatcherTask(Executable<T> task, OnComplete<T> onComplete, OnError onError) {
		this.task = task;
		this.onComplete = onComplete;
		this.onError = onError;
	}

	/**
	 * Executed asynchronously. Applies onComplete/onError in main thread.
	 */
	@Override
	public Boolean call() throws Exception {
		try {
			return performTask();
		} catch (Throwable e) {
			// Failures never escape call: they become a false return plus an onError post.
			return onError(e);
		}
	}

	public void cancel() {
		canceled.set(true);
	}

	private boolean isInterrupted() {
		// Thread.interrupted also clears the current thread's interrupt flag as it reads it.
		return canceled.get() || Thread.interrupted();
	}

	private Boolean onError(Throwable e) {
		if (onError != null) {
			Config.get().getMainSync().runOnMainThread(() -> onError.error(new Exception(e)));
		}
		return false;
	}

	private Boolean performTask() {
		if (isInterrupted()) {
			return false;
		}
		T result = task.execute();
		if (isInterrupted()) {
			return false;
		}
		// A null result is thrown here so that call's catch routes it to onError.
		if (result == null) {
			throw new NullPointerException("null result! " + task.toString());
		}
		if (onComplete != null) {
			Config.get().getMainSync().runOnMainThread(() -> onComplete.completed(result));
		}
		return true;
	}
}
