package com.prinorel.quando;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.prinorel.quando.controller.activity.ActivityLauncher;
import com.prinorel.quando.controller.activity.base.BaseActivity;
import com.prinorel.quando.interactor.LauncherInteractor;
import com.prinorel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for the tests that run the app (and for the start command): the stand-in
 * server (fresh seed data for each test class), the launcher tap, the permission prompts, and opening
 * each screen the app starts, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    private static final long TIMEOUT_MS = 20_000;
    private static Bitmap frame;

    /** Before any request class loads: they read the server's address once. */
    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start(0);
    }

    /**
     * The end of the app's process: its background work stops, so none of it (a launch still loading, a
     * launch observer waiting) reaches into the next test's app through the statics they share.
     */
    @After
    public void endProcess() throws InterruptedException {
        if (App.config != null) {
            App.config.getExecutor().shutdownNow();
            App.config.getExecutor().awaitTermination(5, TimeUnit.SECONDS);
        }
        LauncherInteractor.getObservers().clear();
    }

    /** Frames only as the clock moves, so an endless animation (the progress dots) can't hold idle() forever. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }


    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A launcher tap with the location prompt answered: returns the screen the launcher opens. */
    public static Activity launch() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Activity launcher = Robolectric.buildActivity(ActivityLauncher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        return next(launcher);
    }

    /** Waits for the activity to start another, then opens that one as Android would. */
    public static Activity next(Activity from) {
        await(() -> shadowOf(app()).peekNextStartedActivity() != null || shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(app()).getNextStartedActivity();
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The renderer's part: draws the screen in front, so that what moves on draw (a drawer sliding shut,
     * a scroller settling) moves on, as each frame on a phone would make it.
     */
    public static void drawFrame() {
        Activity current;
        try {
            current = BaseActivity.getCurrentActivity();
        } catch (NullPointerException noneResumedYet) {
            return; // the app's holder stays null until a screen resumes (a push, an alarm, a reboot)
        }
        View root = current == null ? null : current.getWindow().getDecorView();
        if (root == null || root.getWidth() == 0 || root.getHeight() == 0) return;
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
            frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        if (root.isLayoutRequested()) {
            // A frame lays out what changed since the last one (a list whose data shrank) before it draws.
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        }
        // The frame carries its time, by which what animates on draw (a picture fading in) moves on.
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        try {
            root.draw(new Canvas(frame));
        } catch (ArrayIndexOutOfBoundsException partlyOffFrame) {
            // Robolectric's canvas can't copy a bitmap that lies partly outside the frame, which a phone clips: that frame is skipped.
        }
    }

    /** A private field of the app's object, for state a screen holds but does not show. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** The showing dialog of that type: a progress dialog may open after it, so it need not be the latest one. */
    public static Dialog shownDialog(Class<? extends Dialog> type) {
        Dialog[] found = new Dialog[1];
        await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) if (type.isInstance(dialog) && dialog.isShowing()) found[0] = dialog;
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper, its clock moving, until the condition holds (background work posts its results there). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawFrame();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
