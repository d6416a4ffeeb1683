/*
 * Declares native reminder handling: list all reminders, set one, or remove one by its id.
 */
package com.prinorel.quando.config.nativ;

import com.prinorel.quando.model.Reminder;

import java.util.List;

public interface LocalReminderManager {

    List<Reminder> getAllReminders();

    void removeReminder(String id);

    void setReminder(Reminder reminder);

}
