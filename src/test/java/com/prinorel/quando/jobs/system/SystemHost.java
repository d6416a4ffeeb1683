package com.prinorel.quando.jobs.system;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinorel.quando.AppGcmListenerService;
import com.prinorel.quando.AppHost;
import com.prinorel.quando.interactor.infra.LifecycleInteractor;
import com.prinorel.stubserver.StubServer;

import java.lang.reflect.Field;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.Robolectric;

/** The system tests' shared steps: who is signed in, a booking on the stand-in server, a push as Play services delivers it. */
public abstract class SystemHost extends AppHost {
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    static SharedPreferences storage() {
        return app().getSharedPreferences("AndroidLocalStorage", Context.MODE_PRIVATE);
    }

    /** As the app keeps a user who signed in before. */
    static void signedInUser(long userId) {
        storage().edit().putString("UserManager_UserId", String.valueOf(userId)).putString("HAS_SHOWN_TUTORIAL", "true").commit();
    }

    /** As the app keeps a business that signed in before. */
    static void signedInBusiness(long businessId, long slotId) {
        storage().edit().putString("BusinessManager_BusinessId", String.valueOf(businessId))
                .putString("BusinessManager_SlotId", String.valueOf(slotId)).commit();
    }

    /** A booking of the user at Dani Barber's slot 5, starting minutes from now: its booking id. */
    static long booking(long userId, String state, long minutesAhead) {
        return booking(userId, state, minutesAhead, 77, 5);
    }

    /** A booking of the user at the business's slot (its first service), starting minutes from now: its booking id. */
    static long booking(long userId, String state, long minutesAhead, long businessId, long slotId) {
        long apt = nextId("Q_Appointments", "AppointmentID");
        long booking = nextId("Q_AppointmentUsers", "AppointmentUserID");
        OffsetDateTime start = OffsetDateTime.now().plusMinutes(minutesAhead).withNano(0);
        StubServer.rows("Q_Appointments").add(json("{\"AppointmentID\": " + apt + ", \"AppointmentType\": \"Normal\", \"StartTime\": \""
                + ISO.format(start) + "\", \"EndTimeUser\": \"" + ISO.format(start.plusMinutes(30)) + "\", \"EndTimeSP\": \""
                + ISO.format(start.plusMinutes(30)) + "\", \"Capacity\": 0, \"SlotID\": " + slotId + ", \"ServiceProviderID\": " + businessId
                + ", \"AddressID\": 1, \"ExtraData\": \"{}\"}"));
        StubServer.rows("Q_AppointmentUsers").add(json("{\"AppointmentUserID\": " + booking + ", \"AppointmentID\": " + apt + ", \"UserID\": " + userId
                + ", \"State\": \"" + state + "\", \"PaymentMethod\": \"Cash\", \"OriginalPrice\": 60, \"TotalPrice\": 60, \"CouponID\": 0}"));
        StubServer.rows("Q_AppointmentSubServices").add(json("{\"ID\": " + nextId("Q_AppointmentSubServices", "ID") + ", \"AppointmentID\": " + apt
                + ", \"ServiceProviderServiceID\": " + (businessId == 77 ? 900 : 910) + ", \"DiscountPercentage\": 0, \"AddedBySP\": false}"));
        return booking;
    }

    /** A new id in the collection, past those of the seed and of what the app created. */
    static long nextId(String coll, String key) {
        return StubServer.rows(coll).stream().filter(r -> r.has(key)).mapToLong(r -> r.get(key).getAsLong()).max().orElse(0) + 1;
    }

    static long appointmentOf(long bookingId) {
        return row("Q_AppointmentUsers", "AppointmentUserID", bookingId).get("AppointmentID").getAsLong();
    }

    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    static JsonObject row(String coll, String key, long id) {
        return StubServer.rows(coll).stream().filter(r -> r.has(key) && r.get(key).getAsLong() == id).findFirst().orElse(null);
    }

    static Set<String> reminders() {
        return app().getSharedPreferences("AndroidReminderManager", Context.MODE_PRIVATE).getAll().keySet();
    }

    /** A message as Play services hands it to the app's listener service: the payload as extras. */
    static void push(String... keysAndValues) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app(), AppGcmListenerService.class)
                .putExtra("from", "sender");
        for (int i = 0; i < keysAndValues.length; i += 2) message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        Robolectric.buildService(AppGcmListenerService.class, message).create().startCommand(0, 1);
    }

    static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static Notification notification(long id) {
        return shadowOf(notifications()).getNotification((int) id);
    }

    /** The phone's position, as the location service reports it. */
    static void deviceAt(double latitude, double longitude) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
    }

    /** The app's refresh interval (five minutes) has passed since any earlier test's pings in this process. */
    static void refreshIntervalPassed() throws ReflectiveOperationException {
        Field updated = LifecycleInteractor.class.getDeclaredField("lastUpdated");
        updated.setAccessible(true);
        ((AtomicLong) updated.get(null)).set(0);
        LifecycleInteractor.resetBusinessPingDelay();
    }

    /** Lets the app's background work run out (for checks that nothing happens). */
    static void settle() {
        long until = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > until);
    }

    /** Waits until the app, or one of the given activities, starts a screen: that intent. */
    static Intent started(Activity... from) {
        Intent[] found = new Intent[1];
        await(() -> {
            found[0] = shadowOf(app()).getNextStartedActivity();
            for (int i = 0; i < from.length && found[0] == null; i++) found[0] = shadowOf(from[i]).getNextStartedActivity();
            return found[0] != null;
        });
        return found[0];
    }
}
