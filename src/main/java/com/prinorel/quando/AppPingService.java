/*
 * Runs a periodic background ping for business accounts. startPingService sets an inexact
 * repeating alarm that starts this IntentService, and also starts the service once right away.
 * Each run calls LifecycleInteractor.startBusinessPing, and if that returns false the alarm is
 * cancelled. The interval comes from the business's calendar-sync delay, with a floor of 15
 * minutes.
 */
package com.prinorel.quando;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import com.prinorel.quando.config.BusinessManager;
import com.prinorel.quando.interactor.infra.LifecycleInteractor;
import com.prinorel.quando.utils.system.WakeLocker;

import org.joda.time.Duration;

public class AppPingService extends IntentService {

    public static void resetBusinessPingDelay() {
        LifecycleInteractor.resetBusinessPingDelay();
    }

    public static void startPingService() {
        // Any earlier schedule is cancelled first, so a changed delay replaces the old interval
        // instead of adding a second one.
        stopPingService();
        AlarmManager alarmManager = (AlarmManager)App.instance.getSystemService(ALARM_SERVICE);
        // The first trigger is the current time, so the alarm fires soon after it is set and then
        // about every getDelay() after that.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), getDelay().getMillis(), createIntent());
        App.instance.startService(new Intent(App.instance, AppPingService.class));
    }

    public static void stopPingService() {
        AlarmManager alarmManager = (AlarmManager)App.instance.getSystemService(ALARM_SERVICE);
        alarmManager.cancel(createIntent());
    }

    private static PendingIntent createIntent() {
        // Start and stop build the same intent with request code 0, so they refer to the same
        // PendingIntent and cancel() finds the scheduled alarm.
        return PendingIntent.getService(App.instance, 0, new Intent(App.instance, AppPingService.class), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private static Duration getDelay() {
        BusinessManager bm = App.config.getBusinessManager();
        //Calendar sync: Get API value (if API value is greater than minimum (15 minutes))
        if (bm.isSignedIn() && bm.getBusinessUser() != null && bm.getBusinessUser().getBusiness() != null && bm.getBusinessUser().getBusiness().getCalendarSyncDelayInMinutes() > 15) {
            return Duration.standardMinutes(bm.getBusinessUser().getBusiness().getCalendarSyncDelayInMinutes());
        }
        //Calendar sync: Minimum (15 minutes)
        return Duration.standardMinutes(15);
    }

    public AppPingService() {
        super("AppPingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            System.out.println("AppPingService onHandleIntent");

            // The one-minute wake lock keeps the CPU awake while the ping runs from an alarm.
            WakeLocker.acquire(Duration.standardMinutes(1).getMillis());

            boolean keepPinging = new LifecycleInteractor().startBusinessPing();
            // When pinging should stop, the wake lock is released and the repeating alarm is
            // cancelled; otherwise the lock simply times out.
            if (!keepPinging) {
                WakeLocker.release();
                stopPingService();
            }

            System.out.println("AppPingService Completed");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
