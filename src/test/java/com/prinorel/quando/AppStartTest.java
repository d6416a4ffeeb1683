/*
 * Checks that App.config is the object Config.get returns and that work dispatched through it
 * hands its result back on the main looper. A pending action starts its screen from the
 * application only when nothing answers SuperActivity's ordered broadcast. The launcher loads the
 * app data before opening the client home.
 */
package com.prinorel.quando;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.ActivityLauncher;
import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.quando.controller.activity.user.UActivityTalk;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start of the app: App.onCreate, the one Config, screens opened as pending actions, the launcher. */
public class AppStartTest extends AppHost {

    @Test
    public void appBuildsOneConfigAndDispatchesThroughIt() throws Exception {
        assertSame(App.config, Config.get());
        AtomicReference<String> result = new AtomicReference<>();
        // The result is set through the main looper, so await runs the looper until it arrives.
        App.dispatch(() -> "done", result::set, false);
        await(() -> result.get() != null);
        assertEquals("done", result.get());
    }

    @Test
    public void pendingActionIsStartedHereOnlyWhenNoActivityTakesIt() throws Exception {
        Intent screen = new Intent(App.instance, UActivityTalk.class);
        PendingActionBroadcastReceiver.newPendingAction(screen).send();
        // A condition that already holds still runs the looper for one 20 ms step and draws a
        // frame, which delivers the broadcast and any start it causes.
        await(() -> true);
        Intent started = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(UActivityTalk.class.getName(), started.getComponent().getClassName());

        // A running activity answers the ordered broadcast as BaseActivity does.
        App.instance.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Setting a result and aborting is how the test marks the action as taken by an
                // activity, so the application must not start the screen itself.
                setResultCode(Activity.RESULT_OK);
                abortBroadcast();
            }
        }, new IntentFilter(SuperActivity.BROADCAST_FILTER), SuperActivity.BROADCAST_PERMISSION, null);
        PendingActionBroadcastReceiver.newPendingAction(screen).send();
        await(() -> true);
        // The first start was already taken off the queue above, so null here means the second
        // send started nothing.
        assertNull(shadowOf(App.instance).getNextStartedActivity());
    }

    @Test
    public void launcherLoadsTheAppDataAndOpensTheClientHome() throws Exception {
        // The location permissions are granted first, as in AppHost.launch, so the launcher is not
        // held at a prompt.
        shadowOf(App.instance).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(ActivityLauncher.class).setup();
        await(() -> shadowOf(App.instance).peekNextStartedActivity() != null);
        // By the time the launcher starts its next screen, the data holder already holds the
        // server's seed data.
        assertFalse(App.config.getDataHolder().isEmpty());
        assertEquals(UActivityHome.class.getName(), shadowOf(App.instance).getNextStartedActivity().getComponent().getClassName());
    }
}
