/*
 * Checks reporting against StubServer rows and Robolectric logs. An uncaught exception on any
 * thread becomes an ErrorLog row. A profile opened from a deep link push becomes a ProfileView
 * stat. The home search tip is shown once. Launch writes tracking and per-user screen lines to the
 * AppsFlyerLib and Analytics log tags.
 */
package com.prinorel.quando.jobs.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.prinorel.quando.controller.activity.user.UActivityBusinessProfile;
import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.quando.interactor.ShowcaseInteractor;
import com.prinorel.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Error reports, usage reports, first-use tips, and analytics and attribution (through their stand-ins). */
public class SystemReportTest extends SystemHost {

    @Test
    public void crashOnAnyThreadIsReportedToTheServer() throws Exception {
        launch();
        // Throws on a fresh thread; join waits until the thread has died, so its uncaught
        // exception has been handled before the server is polled.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in the background");
        });
        crashing.start();
        crashing.join();
        await(() -> StubServer.rows("ErrorLog").stream().anyMatch(r -> r.get("ErrorMessage").getAsString().contains("boom in the background")));
        // The last ErrorLog row is the most recent report.
        JsonObject report = StubServer.rows("ErrorLog").get(StubServer.rows("ErrorLog").size() - 1);
        assertTrue(report.get("StackTrack").getAsString().contains("IllegalStateException"));
        // The report carries the app's version string as well.
        assertEquals("1.15.0", report.get("AppVersion").getAsString());
    }

    @Test
    public void profileOpenedFromAPushIsCountedForTheBusinessStatistics() throws Exception {
        signedInUser(12);
        push("type", "DeepLinking", "title", "Nail Studio", "alert", "new", "data", "21", "extraData", "quando://sp/78");
        notification(21).contentIntent.send();
        Activity gcm = open(shadowOf(app()).getNextStartedActivity());
        // Opens the screen that the receiver activity started, the way a real tap would, so the
        // profile's own start-up runs.
        Activity profile = open(started(gcm));
        assertEquals(UActivityBusinessProfile.class, profile.getClass());
        // The stat row ties the business from the link (78) to the signed-in user (12).
        await(() -> StubServer.rows("Q_Business_Stats").stream().anyMatch(r -> r.get("ServiceProviderID").getAsLong() == 78
                && r.get("UserID").getAsLong() == 12 && "ProfileView".equals(r.get("ActionType").getAsString())));
    }

    /**
     * Counts the visible views in the tree whose simple class name is ShowcaseView, recursing into
     * every ViewGroup; views are matched by name, not by class.
     */
    private static int showcases(View v) {
        int n = v.getClass().getSimpleName().equals("ShowcaseView") && v.getVisibility() == View.VISIBLE ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += showcases(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    @Test
    public void homeShowsItsSearchTipOnce() {
        // Presets HAS_SHOWN_TUTORIAL to "true" before launch; the test then expects exactly one
        // tip on home.
        storage().edit().putString("HAS_SHOWN_TUTORIAL", "true").commit();
        Activity home = launch();
        await(() -> showcases(home.getWindow().getDecorView()) == 1);
        // Once shown, the interactor reports that the home search tip should not be shown again.
        assertFalse(ShowcaseInteractor.shouldShow(ShowcaseInteractor.Showcase.U_HOME_SEARCH));

        Activity again = open(new Intent(app(), UActivityHome.class));
        settle();
        // A second home screen shows no tip.
        assertEquals(0, showcases(again.getWindow().getDecorView()));
    }

    @Test
    public void startIsTrackedAndScreensAreReportedWithTheUser() {
        signedInUser(12);
        // Clears the log so that only lines from this launch count.
        ShadowLog.clear();
        launch();
        // sendTracking is already logged when launch returns, while setAppUserId 12 arrives later
        // and is awaited.
        assertTrue(ShadowLog.getLogsForTag("AppsFlyerLib").stream().anyMatch(l -> l.msg.equals("sendTracking")));
        await(() -> ShadowLog.getLogsForTag("AppsFlyerLib").stream().anyMatch(l -> l.msg.equals("setAppUserId 12")));
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.startsWith("screen UActivityHome user 12")));
    }
}
