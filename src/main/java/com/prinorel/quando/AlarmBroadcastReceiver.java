/*
 * Restores scheduling after the device boots, since alarms set with AlarmManager do not survive a
 * reboot.
 */
package com.prinorel.quando;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.prinorel.quando.config.AndroidReminderManager;
import com.prinorel.quando.utils.system.WakeLocker;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.Duration;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    private static final String INTENT_ACTION_PREFIX =  AlarmBroadcastReceiver.class.getName() + ".INTENT_ACTION_PREFIX_";
    private static final String EXTRA_TAG_REMINDER = "EXTRA_TAG_REMINDER";

    public static void removeAlarmReminder(String reminderTag) {
        AlarmManager am = (AlarmManager)App.instance.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = createPendingIntentReminder(reminderTag);
        // cancel() matches alarms by intent equality, which checks the action but not the extras.
        // So the tag inside the action decides which alarm is removed.
        am.cancel(pendingIntent);
    }

    @SuppressLint("NewApi")
    public static void setAlarmReminder(String reminderTag, DateTime alarm) {
        AlarmManager am = (AlarmManager)App.instance.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = createPendingIntentReminder(reminderTag);

        // Below API 23 plain set() is used; from API 23, setAndAllowWhileIdle lets the alarm fire
        // even when the device is in Doze idle mode.
        if (Build.VERSION.SDK_INT < 23) {
            am.set(AlarmManager.RTC_WAKEUP, alarm.getMillis(), pendingIntent);
        }
        else {
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarm.getMillis(), pendingIntent);
        }
    }

    private static PendingIntent createPendingIntentReminder(String reminderTag) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TAG_REMINDER, reminderTag);

        Intent intent = new Intent(App.instance, AlarmBroadcastReceiver.class);
        // PendingIntent matching ignores extras, and every request uses code 0. Putting the tag in
        // the action is what keeps reminders apart; without it, each new reminder would replace
        // the previous one.
        intent.setAction(INTENT_ACTION_PREFIX + reminderTag);
        intent.putExtras(bundle);

        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent for the same tag before a new one
        // is created, so its extras are always fresh.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(App.instance, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        return pendingIntent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The wake lock is taken before validation, with a 60000 ms timeout, so the device stays
        // awake while the reminder is handled.
        WakeLocker.acquire(Duration.standardMinutes(1).getMillis());

        // Drops any intent whose action lacks the prefix or that carries no tag extra.
        if (StringUtils.startsWith(intent.getAction(), INTENT_ACTION_PREFIX) == false || intent.hasExtra(EXTRA_TAG_REMINDER) == false) {
            //Invalid Intent
            return;
        }

        String tag = intent.getStringExtra(EXTRA_TAG_REMINDER);
        AndroidReminderManager manager = (AndroidReminderManager)App.config.getLocalReminderManager();
        manager.handleReminder(tag);
    }
}
