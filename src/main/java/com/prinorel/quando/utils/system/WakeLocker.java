/*
 * Holds at most one partial wake lock in a static field. acquire releases any held lock before
 * creating a new one with a timeout; release frees the lock and clears the field. Both are
 * synchronized and ignore any Throwable.
 */
package com.prinorel.quando.utils.system;

import android.content.Context;
import android.os.PowerManager;

import com.prinorel.quando.App;

/**
 * Wake lock utils
 */
public final class WakeLocker {

	//fields
	@SuppressWarnings("UnusedDeclaration")
	private static volatile PowerManager.WakeLock lock;

	/**
	 * acquire the lock
	 */
	public static synchronized void acquire(long timeout) {
		try {
			release();
			PowerManager pm = (PowerManager) App.instance.getSystemService(Context.POWER_SERVICE);
			lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WakeLocker.class.getName());
			lock.acquire(timeout);
		} catch (Throwable e) {
		}
	}

	/**
	 * release the lock
	 */
	public static synchronized void release() {
		try {
			if (lock != null && lock.isHeld()) {
				lock.release();
			}
			lock = null;
		} catch (Throwable e) {
		}
	}

	@SuppressWarnings("UnusedDeclaration")
	private WakeLocker() {
	}
}
