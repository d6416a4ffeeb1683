/*
 * Keeps the business-side session and settings in LocalStorage as strings under fixed keys, and
 * holds the signed-in BusinessUser in memory. Each getter parses its stored string with
 * commons-lang helpers, so a missing or unparsable value yields 0, false, the epoch or null
 * instead of throwing. Sign-in status rests on the stored slot id. login(BusinessUser) records the
 * user, both ids and a snapshot of slot count and portability, while login(long, long) writes only
 * the ids. isSignedInAndLaunched therefore needs both the stored ids and the in-memory user.
 */
package com.prinorel.quando.config;

import com.prinorel.quando.config.nativ.LocalStorage;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.json.domain.DeviceCalendarJson;
import com.prinorel.quando.model.DeviceCalendar;
import com.prinorel.quando.model.business.BusinessUser;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.joda.time.DateTime;
import org.joda.time.Duration;

public class BusinessManager {

    private static final String BUSINESS_ID = "BusinessManager_BusinessId";
    private static final String SLOTID = "BusinessManager_SlotId";
    private static final String LASTKNOWN_NUM_SLOTS = "BusinessManager_LastKnown_NumSlots";
    private static final String LASTKNOWN_PORTABLEORBOTH = "BusinessManager_LastKnown_PortableOrBoth";
    private static final String LAST_SEEN_BUSINESS = "BusinessManager_LastSeenBusiness";
    private static final String LAST_SYNCED = "BusinessManager_LastSynced";
    private static final String APT_REMINDERS = "BusinessManager_AptReminders";
    private static final String SYNC_CALENDAR = "BusinessManager_SyncCalendar";
    private static final String NEVER_SYNC_CALENDAR = "BusinessManager_NeverSyncCalendar";

    private final LocalStorage localStorage;

    /**
     * The field is volatile so that a user set by login on one thread is seen by others. It is not
     * persisted, so after a restart isSignedIn can be true while isSignedInAndLaunched is false
     * until login(BusinessUser) runs again.
     */
    private volatile BusinessUser businessUser;

    public BusinessManager(LocalStorage localStorage) {
        this.localStorage = localStorage;
    }

    public long getBusinessId() {
        return NumberUtils.toLong(localStorage.load(BUSINESS_ID));
    }

    public BusinessUser getBusinessUser() {
        return businessUser;
    }

    /**
     * @return the date when the device has last been synced
     * with the user's calendar. If the calendar was never synced,
     * it returns the epoch ({@code new DateTime(0)})
     */
    public DateTime getLastCalendarSync() {
        return new DateTime(NumberUtils.toLong(localStorage.load(LAST_SYNCED)));
    }

    public Duration getRemindBeforeAppointments() {
        // The duration is stored as milliseconds; for example, 15 minutes is saved as "900000" and
        // read back as Duration.millis(900000). Nothing stored gives a zero duration.
        return Duration.millis(NumberUtils.toLong(localStorage.load(APT_REMINDERS)));
    }

    public long getSlotId() {
        return NumberUtils.toLong(localStorage.load(SLOTID));
    }

    public DeviceCalendar getSyncCalendar() {
        String str = localStorage.load(SYNC_CALENDAR);
        // Returns null when nothing usable is stored; otherwise it parses the JSON written by
        // setSyncCalendar.
        return JsonUtils.isEmpty(str) ? null : new DeviceCalendarJson().read(JsonUtils.toJsonObject(str));
    }

    public boolean isLastSeenBusinessApp() {
        return BooleanUtils.toBoolean(localStorage.load(LAST_SEEN_BUSINESS));
    }

    public boolean isSignedIn() {
        // The slot id must be positive. A missing value parses to 0, which reads as signed out.
        return getSlotId() > 0;
    }

    public boolean isSignedInAndLaunched() {
        return isSignedIn() && businessUser != null;
    }

    public int lastKnownBusinessNumOfSlots() {
        // These values are written only by login(BusinessUser). Because they live in storage, they
        // can be read before the user object is loaded again.
        return NumberUtils.toInt(localStorage.load(LASTKNOWN_NUM_SLOTS));
    }

    public boolean lastKnownBusinessPortableOrBoth() {
        return BooleanUtils.toBoolean(localStorage.load(LASTKNOWN_PORTABLEORBOTH));
    }

    public void login(BusinessUser user) {
        businessUser = user;
        // Id storage is delegated to the two-argument overload. The slot count saved next is the
        // size of the business's slot list.
        login(user.getBusinessId(), user.getId());
        localStorage.save(LASTKNOWN_NUM_SLOTS, String.valueOf(user.getBusiness().getBusinessSlots().size()));
        localStorage.save(LASTKNOWN_PORTABLEORBOTH, String.valueOf(user.getBusiness().isPortableOrBoth()));
    }

    public void login(long businessId, long slotId) {
        localStorage.save(BUSINESS_ID, String.valueOf(businessId));
        localStorage.save(SLOTID, String.valueOf(slotId));
    }

    public void setLastCalendarSync(DateTime date) {
        localStorage.save(LAST_SYNCED, String.valueOf(date.getMillis()));
    }

    public void setLastSeenBusinessApp(boolean lastSeen) {
        localStorage.save(LAST_SEEN_BUSINESS, String.valueOf(lastSeen));
    }

    public void setNeverSyncCalendar(boolean neverSync) {
        localStorage.save(NEVER_SYNC_CALENDAR, String.valueOf(neverSync));
    }

    public void setRemindBeforeAppointments(Duration duration) {
        localStorage.save(APT_REMINDERS, String.valueOf(duration.getMillis()));
    }

    public void setSyncCalendar(DeviceCalendar calendar) {
        // The calendar is serialised to JSON text, and getSyncCalendar parses it back.
        localStorage.save(SYNC_CALENDAR, new DeviceCalendarJson().write(calendar).toString());
    }

    public boolean shouldNeverSyncCalendar() {
        return BooleanUtils.toBoolean(localStorage.load(NEVER_SYNC_CALENDAR));
    }
}
