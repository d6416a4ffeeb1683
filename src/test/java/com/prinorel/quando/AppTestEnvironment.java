package com.prinorel.quando;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric makes a new App for every test in one process, while App.onCreate may set Picasso's
 * singleton only once per process; it is cleared before each test's App is made.
 */
public class AppTestEnvironment implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // Before the first App there is nothing to clear, and Picasso must not be loaded yet: it
        // needs the main looper, which does not exist at this point.
        if (App.instance == null) {
            return;
        }
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
