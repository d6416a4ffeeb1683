/*
 * Tracks the signed-in user. The user id is persisted in local storage, while the full User object
 * is kept only in memory. It also stores the reminder lead time, the chosen sync calendar as JSON
 * and a never-sync flag. "Signed in" only needs a positive id from either source; "launched" also
 * needs the User object, so after a restart the user is signed in but not launched until
 * login(User) runs.
 */
package com.prinorel.quando.config;

import com.prinorel.quando.config.nativ.LocalStorage;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.json.domain.DeviceCalendarJson;
import com.prinorel.quando.model.DeviceCalendar;
import com.prinorel.quando.model.user.User;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.joda.time.Duration;

public class UserManager {

    private static final String NEVER_SYNC_CAL = "UserManager_NeverSyncCal";
    private static final String REMIND_BEFORE = "UserManager_RemindBefore";
    private static final String SYNC_CALENDAR = "UserManager_SyncCalendar";
    private static final String USERID = "UserManager_UserId";

    private static final Duration DEFAULT_DURATION = Duration.standardMinutes(30);

    /**
     * volatile so that other threads see the most recently assigned user.
     */
    private volatile User user;
    private final LocalStorage localStorage;

    public UserManager(LocalStorage localStorage) {
        this.localStorage = localStorage;
    }

    public Duration getRemindDuration() {
        String minsString = localStorage.load(REMIND_BEFORE);
        // Only an absent or empty value gives the 30-minute default; an unparsable or whitespace
        // value parses as 0 minutes.
        return StringUtils.isEmpty(minsString) ? DEFAULT_DURATION : Duration.standardMinutes(NumberUtils.toInt(minsString));
    }

    public DeviceCalendar getSyncCalendar() {
        String data = localStorage.load(SYNC_CALENDAR);
        // Returns null when no calendar has been saved.
        return StringUtils.isBlank(data) ? null : new DeviceCalendarJson().read(JsonUtils.toJsonObject(data));
    }

    public User getUser() {
        return user;
    }

    public long getUserId() {
        // The in-memory user's id takes precedence; with no user and no stored id, toLong yields
        // 0, which counts as signed out.
        return user != null ? user.getId() : NumberUtils.toLong(localStorage.load(USERID));
    }

    public boolean isSignedIn() {
        return getUserId() > 0;
    }

    public boolean isSignedInAndLaunched() {
        return isSignedIn() && user != null;
    }

    public void login(long userId) {
        // Only persists the id; the in-memory user stays as it was.
        localStorage.save(USERID, String.valueOf(userId));
    }

    public void login(User user) {
        this.user = user;
        // Sets the user before persisting its id, so isSignedInAndLaunched becomes true.
        login(user.getId());
    }

    public void setNeverSyncCalendar(boolean shouldNeverSync) {
        localStorage.save(NEVER_SYNC_CAL, String.valueOf(shouldNeverSync));
    }

    public void setRemindDuration(Duration remindBefore) {
        // Stored in whole minutes, so sub-minute parts are truncated; 90 seconds is saved as "1".
        localStorage.save(REMIND_BEFORE, String.valueOf(remindBefore.getStandardMinutes()));
    }

    public void setSyncCalendar(DeviceCalendar calendar) {
        localStorage.save(SYNC_CALENDAR, new DeviceCalendarJson().write(calendar).toString());
    }

    public boolean shouldNeverSyncCalendar() {
        // A missing value reads as false.
        return BooleanUtils.toBoolean(localStorage.load(NEVER_SYNC_CAL));
    }

}
