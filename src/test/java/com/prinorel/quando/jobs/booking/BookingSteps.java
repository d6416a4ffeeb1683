package com.prinorel.quando.jobs.booking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prinorel.quando.App;
import com.prinorel.quando.AppHost;
import com.prinorel.quando.controller.activity.user.UActivityTutorial;
import com.prinorel.quando.interactor.user.UserLoginInteractor;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.stubserver.StubServer;

import org.junit.After;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** What the booking and appointment tests share: signing in as the seed user Dana, her appointments, finding what the app shows. */
abstract class BookingSteps extends AppHost {
    static final long DANA = 12;
    private static final List<Activity> shown = new ArrayList<>();
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    /** The app started, Dana signed in as the login screens do it (phone, the SMS code, full name), the user side started again. */
    static Activity launchSignedIn() {
        Activity home = launchAsGuest();
        UserLoginInteractor login = new UserLoginInteractor();
        AtomicReference<Object> result = new AtomicReference<>();
        App.dispatch(() -> login.loginPhoneNormal("052-1111111"), sent -> App.dispatch(() -> {
            JsonObject sms = last("SMS");
            return login.loginCodeNormal("Dana Levi", sms.get("Code").getAsString());
        }, result::set));
        await(() -> result.get() != null);
        assertEquals(UserLoginInteractor.ReturnValues.OK, result.get());
        // as the login screen does on success: the user side starts again, signed in, in place of the guest's home
        ActivityIntentUtils.startUserSide();
        return next(home);
    }

    /** The app started on a new install: its home screen, the first-run tutorial skipped. */
    static Activity launchAsGuest() {
        Activity home = launch();
        shown.add(home);
        Intent tutorial = shadowOf(home).peekNextStartedActivity();
        if (tutorial != null && tutorial.getComponent().getClassName().equals(UActivityTutorial.class.getName())) {
            shadowOf(home).getNextStartedActivity();
        }
        return home;
    }

    /** AppHost.next, and the screen remembered so that it stops its timers when the test ends, as a phone pauses what leaves the front. */
    public static Activity next(Activity from) {
        Activity opened = AppHost.next(from);
        shown.add(opened);
        return opened;
    }

    @After
    public void pauseScreens() {
        for (Activity a : shown) {
            try {
                new Instrumentation().callActivityOnPause(a);
            } catch (RuntimeException alreadyGone) {
                // a screen that finished itself
            }
        }
        shown.clear();
    }

    /** The view whose text is the given one, or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of that type, or null. */
    static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * An appointment of Dana's as the business side leaves it on the server (one service, 30 minutes),
     * starting the given minutes from now; returns the booking row.
     */
    static JsonObject appointment(long businessId, long slotId, long serviceId, long addressId, long minutesFromNow, String state, String payment) {
        OffsetDateTime start = OffsetDateTime.now(ZoneOffset.UTC).withSecond(0).withNano(0).plusMinutes(minutesFromNow);
        long id = nextId("Q_Appointments", "AppointmentID");
        StubServer.rows("Q_Appointments").add(json("AppointmentID", id, "AppointmentType", "Normal", "StartTime", ISO.format(start),
                "EndTimeUser", ISO.format(start.plusMinutes(30)), "EndTimeSP", ISO.format(start.plusMinutes(30)), "Capacity", 0,
                "SlotID", slotId, "ServiceProviderID", businessId, "AddressID", addressId, "ExtraData", "{}"));
        StubServer.rows("Q_AppointmentSubServices").add(json("ID", nextId("Q_AppointmentSubServices", "ID"), "AppointmentID", id,
                "ServiceProviderServiceID", serviceId, "DiscountPercentage", 0, "AddedBySP", false));
        JsonObject booking = json("AppointmentUserID", nextId("Q_AppointmentUsers", "AppointmentUserID"), "AppointmentID", id, "UserID", DANA,
                "State", state, "PaymentMethod", payment, "OriginalPrice", 60, "TotalPrice", 60, "CouponID", 0);
        StubServer.rows("Q_AppointmentUsers").add(booking);
        return booking;
    }

    /** The appointment row a booking row belongs to. */
    static JsonObject appointmentOf(JsonObject booking) {
        for (JsonObject o : StubServer.rows("Q_Appointments")) {
            if (o.get("AppointmentID").equals(booking.get("AppointmentID"))) {
                return o;
            }
        }
        throw new IllegalArgumentException(booking.toString());
    }

    /** The business moved the appointment: its time shifted by the given minutes, the old start kept. */
    static void moved(JsonObject booking, long minutes) {
        JsonObject apt = appointmentOf(booking);
        apt.addProperty("ExtraData", json("OriginalStartTime", text(apt, "StartTime")).toString());
        for (String key : new String[] {"StartTime", "EndTimeUser", "EndTimeSP"}) {
            apt.addProperty(key, ISO.format(OffsetDateTime.parse(text(apt, key)).plusMinutes(minutes)));
        }
    }

    static long nextId(String collection, String key) {
        long max = 1000;
        for (JsonObject o : StubServer.rows(collection)) {
            max = Math.max(max, o.get(key).getAsLong());
        }
        return max + 1;
    }

    static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
        }
        return o;
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static JsonObject last(String collection) {
        return StubServer.rows(collection).get(StubServer.rows(collection).size() - 1);
    }
}
