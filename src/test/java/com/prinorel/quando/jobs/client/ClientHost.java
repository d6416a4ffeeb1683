package com.prinorel.quando.jobs.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinorel.quando.App;
import com.prinorel.quando.AppHost;
import com.prinorel.quando.interactor.LauncherInteractor;

import org.junit.After;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The client-side tests' shared steps: a signed-in start, and reaching the app's views (built in code, mostly package-private). */
public abstract class ClientHost extends AppHost {

    /** As the app keeps a user who signed in before: the id in its local storage, the tutorial seen. */
    static void signedInAs(long userId) {
        app().getSharedPreferences("AndroidLocalStorage", Context.MODE_PRIVATE).edit()
                .putString("UserManager_UserId", String.valueOf(userId))
                .putString("HAS_SHOWN_TUTORIAL", "true").commit();
    }

    static void tutorialSeen() {
        app().getSharedPreferences("AndroidLocalStorage", Context.MODE_PRIVATE).edit().putString("HAS_SHOWN_TUTORIAL", "true").commit();
    }

    /** The shown text views under root whose text contains part. */
    static List<TextView> texts(View root, String part) {
        List<TextView> found = new ArrayList<>();
        collect(root, part, found);
        return found;
    }

    static TextView text(Activity a, String part) {
        List<TextView> found = texts(a.getWindow().getDecorView(), part);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(View v, String part, List<TextView> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(part)) found.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), part, found);
        }
    }

    /** A tap on the view, or on the nearest one around it that takes taps. */
    static void clickUp(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static boolean started(Activity from, Class<?> type) {
        android.content.Intent i = shadowOf(from).peekNextStartedActivity();
        return i != null && i.getComponent().getClassName().equals(type.getName());
    }
}
