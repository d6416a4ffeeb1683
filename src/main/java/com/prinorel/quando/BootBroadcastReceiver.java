package com.prinorel.quando;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinorel.quando.config.AndroidReminderManager;
import com.prinorel.quando.model.Reminder;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reacts only to the boot-completed action; a null intent or any other action does
        // nothing.
        if (intent == null || StringUtils.equals(intent.getAction(), Intent.ACTION_BOOT_COMPLETED) == false) {
            //Invalid Intent
            return;
        }

        // Stored reminder alarms are set again only when a user or a business account is signed
        // in, but the ping service is restarted in every case.
        if (App.config.getUserManager().isSignedIn() || App.config.getBusinessManager().isSignedIn()) {
            rescheduleAllAlarms();
        }

        AppPingService.startPingService();
    }

    private void rescheduleAllAlarms() {
        // Each stored reminder gets its alarm set again through the same tag-based PendingIntent
        // that AlarmBroadcastReceiver uses to schedule it normally.
        List<Reminder> reminders = ((AndroidReminderManager)App.config.getLocalReminderManager()).getAllReminders();
        for (Reminder r : reminders) {
            AlarmBroadcastReceiver.setAlarmReminder(r.getTag(), r.alarm);
        }
    }
}
