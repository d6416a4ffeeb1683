/*
 * Covers start-up through ActivityLauncher. A stored last-seen-business flag routes to the
 * business launcher. A minimum version above the app's blocks start with a dialog that opens the
 * store link. With no network, a retry dialog holds start until the network is back. The version
 * test swaps the stub server's seed and restores it in a finally block, so the later tests see the
 * normal seed.
 */
package com.prinorel.quando.jobs.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.ActivityLauncher;
import com.prinorel.quando.controller.activity.business.BActivityLauncher;
import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.stubserver.StubServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start-up: the side the launcher routes to and the version gate; the no-connection guard and its retry. */
public class SystemStartTest extends SystemHost {

    @Test
    public void launcherReturnsToTheBusinessSideLastSeen() {
        signedInBusiness(77, 5);
        storage().edit().putString("BusinessManager_LastSeenBusiness", "true").commit();
        Activity first = launch();
        // The "true" flag sends a signed-in business straight to its own launcher, with the
        // business loaded.
        assertEquals(BActivityLauncher.class, first.getClass());
        assertEquals("Dani Barber", App.config.getBusinessManager().getBusinessUser().getBusiness().getName());
    }

    @Test
    public void anOutdatedVersionShowsTheDialogThatOpensTheStore() throws Exception {
        // Copies the seed with MinVersion raised from "1.0.0" to "99.0.0". replace needs that
        // exact text with its spacing, or the copy stays unchanged and no dialog appears.
        Path seed = Files.createTempFile("seed", ".json");
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        Files.write(seed, text.replace("\"MinVersion\": \"1.0.0\"", "\"MinVersion\": \"99.0.0\"").getBytes(StandardCharsets.UTF_8));
        // Points the quando.seed property at the copy, then restarts the stub server so it loads
        // the copy.
        System.setProperty("quando.seed", seed.toString());
        try {
            StubServer.start(0);
            // Grants the location permissions before the launcher is built, as the offline test
            // also does.
            shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            // A store app is installed to take the market link.
            Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app().getPackageName()));
            // Registers a store activity for the market intent so the button's link can resolve.
            ResolveInfo store = new ResolveInfo();
            store.activityInfo = new ActivityInfo();
            store.activityInfo.packageName = "com.android.vending";
            store.activityInfo.name = "Store";
            shadowOf(app().getPackageManager()).addResolveInfoForIntent(market, store);
            ActivityLauncher launcher = Robolectric.buildActivity(ActivityLauncher.class).setup().get();
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(App.string("GENERAL_VERSION_BAD"), shadowOf(dialog).getMessage().toString());
            // Start stops at the version gate, before any data is loaded.
            assertTrue(App.config.getDataHolder().isEmpty());
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            // The neutral button starts an intent carrying the same market URI.
            assertEquals(market.getData(), started(launcher).getData());
        } finally {
            // Clears the property and restarts the server, so later tests get the default seed
            // even if this test fails.
            System.clearProperty("quando.seed");
            StubServer.start(0);
        }
    }

    @Test
    public void offlineStartWaitsBehindTheDialogUntilTryAgainFindsTheNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored later to simulate coming back
        // online.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityLauncher launcher = Robolectric.buildActivity(ActivityLauncher.class).setup().get();
        // An await whose condition is always true, used to let the start-up work run before the
        // dialog is read.
        await(() -> true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(App.string("GENERAL_NO_INTERNET"), shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.isShowing());
        // Nothing is started while the dialog is up.
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Still offline: try again shows the guard once more.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // A still-offline retry shows a new dialog instance, so the wait is for a different
        // object.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again.isShowing());
        assertNull(shadowOf(app()).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(online);
        again.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // With the network restored, the same retry continues to user home.
        assertEquals(UActivityHome.class.getName(), started(launcher).getComponent().getClassName());
    }
}
