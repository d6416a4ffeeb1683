package com.prinorel.quando.dispatch;

import com.prinorel.quando.Config;
import com.prinorel.quando.async.Executable;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.async.OnError;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.joda.time.Duration;

public class Dispatcher {

	/**
	 * Execute the task asynchronously.
	 * @param task the task to execute
	 * @return a task that can be canceled at any time
	 */
	public <T> DispatcherTask<T> dispatch(Executable<T> task) {
		return dispatch(task, null, null);
	}

	public <T> DispatcherTask<T> dispatch(Executable<T> task, OnComplete<T> onComplete) {
		return dispatch(task, onComplete, null);
	}

	/**
	 * Execute the task asynchronously.
	 * @param task the task to execute
	 * @param onComplete call this when completed, in main thread
	 * @param onError call this upon exception, in main thread
	 * @return a task that can be canceled at any time
	 */
	public <T> DispatcherTask<T> dispatch(Executable<T> task, OnComplete<T> onComplete, OnError onError) {
		DispatcherTask<T> t = new DispatcherTask<>(task, onComplete, onError);
		Config.get().getExecutor().submit(t);
		return t;
	}

	public <T> DispatcherTask<T> dispatchAfter(Executable<T> task, Duration delay) {
		return dispatchAfter(task, null, delay);
	}

	public <T> DispatcherTask<T> dispatchAfter(Executable<T> task, OnComplete<T> onComplete, Duration delay) {
		return dispatchAfter(task, onComplete, null, delay);
	}

	/**
	 * Execute the task asynchronously. It will be called after the specified delay.
	 * @param task the task to execute
	 * @param onComplete call this when completed, in main thread
	 * @param onError call this upon exception, in main thread
	 * @param delay delay before the task is invoked
	 * @return a task that can be canceled at any time
	 */
	public <T> DispatcherTask<T> dispatchAfter(Executable<T> task, OnComplete<T> onComplete, OnError onError,
			Duration delay) {
		DispatcherTask<T> t = new DispatcherTask<>(task, onComplete, onError);
		Config.get().getExecutor().schedule(t, delay.getMillis(), TimeUnit.MILLISECONDS);
		return t;
	}

	/**
	 * Dispatch and wait for completion. Blocks.
	 * @param tasks pass on these runnables to run in the executor.
	 */
	public void dispatchAndWait(List<Runnable> tasks) {
		if (CollectionUtils.isEmpty(tasks)) return;
		dispatchAndWait(tasks.toArray(new Runnable[0]));
	}

	/**
	 * Dispatch and wait for completion. Blocks.
	 * @param tasks pass on these runnables to run in the executor.
	 */
	public void dispatchAndWait(Runnable... tasks) {
		if (ArrayUtils.isEmpty(tasks)) return;
		try {
			final AtomicReference<Exception> error = new AtomicReference<>();
			CountDownLatch latch = new CountDownLatch(tasks.length);
			for (Runnable task : tasks) {
				Config.get().getExecutor().submit(new LatchingRunnable(task, error, latch));
			}
			latch.await();
			if (error.get() != null) {
				throw error.get();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static class LatchingRunnable implements Runnable {

		private final Runnable task;
		private final AtomicReference<Exception> error;
		private final CountDownLatch latch;

		public LatchingRunnable(Runnable task, AtomicReference<Exception> error, CountDownLatch latch) {
			this.task = task;
			this.error = error;
			this.latch = latch;
		}

		@Override
		public void run() {
			try {
				task.run();
			} catch (Exception e) {
				error.set(e);
			} finally {
				latch.countDown();
			}
		}
	}

	public <T> LoopingTask<T> dispatchWithFixedDelay(Executable<T> task, Duration delayBetweenExecutions) {
		return dispatchWithFixedDelay(task, null, null, delayBetweenExecutions);
	}

	public <T> LoopingTask<T> dispatchWithFixedDelay(Executable<T> task, OnComplete<T> onComplete,
			Duration delayBetweenExecutions) {
		return dispatchWithFixedDelay(task, onComplete, null, delayBetweenExecutions);
	}

	/**
	 * Execute the task within a timer that invokes it in the amount of milliseconds defined by
	 * delayBetweenExecutions. The task is exeucted once at start. The next execution will commence
	 * after delayBetweenExecutions milliseconds after the task has finished.
	 * @param task the task to execute
	 * @param onComplete call this when completed, in main thread
	 * @param onError call this upon exception, in main thread
	 * @param delayBetweenExecutions execute this task after delay
	 * @return a task that can be cancel at any time. Cancelation takes effect when task is completed.
	 */
	public <T> LoopingTask<T> dispatchWithFixedDelay(Executable<T> task, OnComplete<T> onComplete, OnError onError,
			Duration delayBetweenExecutions) {
		LoopingTask<T> t = new LoopingTask<>(new DispatcherTask<>(task, onComplete, onError), delayBetweenExecutions);
		t.start();
		return t;
	}
}
