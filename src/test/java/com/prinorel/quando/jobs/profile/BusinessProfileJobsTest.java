/*
 * Runs the client app from launch through business profiles and favourites. It checks what a
 * profile shows, how route time is chosen, whether a business reaches an address, and which stats
 * and user rows StubServer holds afterwards. The static helpers here are shared with
 * BusinessProfileActionsTest: signIn stores the user id before launch, openProfile starts a
 * profile the way the app does and waits for its top view. The view finders walk the whole tree
 * depth first and compare text with direction marks stripped.
 */
package com.prinorel.quando.jobs.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prinorel.quando.App;
import com.prinorel.quando.AppHost;
import com.prinorel.quando.controller.activity.user.UActivityBusinessProfile;
import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.quando.model.Location;
import com.prinorel.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The business profile and favourites, from the app's start against the stand-in server. */
public class BusinessProfileJobsTest extends AppHost {

    @Test
    public void businessOfTheWeekOpensTheProfileWithItsServicesPromotionsAndReviews() {
        UActivityHome home = (UActivityHome) launch();
        // The home card loads asynchronously, so the test waits for the business name before
        // looking up the card.
        await(() -> shown(home, "Dani Barber") != null);
        View card = ofType(home.getWindow().getDecorView(), "BusinessOfWeekCard");
        ofType(card, "CardActionButton").performClick();
        Activity profile = next(home);
        assertTrue(profile instanceof UActivityBusinessProfile);
        await(() -> shown(profile, "Great haircut") != null);

        assertNotNull(shown(profile, "Barber"));
        assertNotNull(shown(profile, "Classic cuts"));
        assertNotNull(shown(profile, "Haircut"));
        assertNotNull(shown(profile, "Beard trim"));
        // the happy hour takes 20% off the haircut's 60
        assertNotNull(shown(profile, "48"));
        assertTrue(ofType(profile.getWindow().getDecorView(), "PromotionsCard").isShown());
        // one like, two regulars (users 13 and 14), one review
        assertEquals("1", counter(profile, "CBIZPROFILE_LIKES"));
        assertEquals("2", counter(profile, "CBIZPROFILE_REGULARS"));
        assertEquals("1", counter(profile, "CBIZPROFILE_COMMENTS"));
    }

    @Test
    public void routeTimeIsTheWalkNearbyAndTheDriveFromFurther() {
        UActivityHome home = (UActivityHome) launch();
        // about 50 m from Herzl 1, Tel Aviv: under a minute on foot
        String near = addressLine(openProfile(home, 77, new Location(32.0640, 34.7720)));
        // A walk of under a minute is shown as 0 minutes. The label is compared with its direction
        // marks stripped.
        assertTrue(near, near.contains("0 " + plain(App.string("CBIZPROFILE_MIN_WALK"))));
        // Dizengoff 50, about 1.5 km away: over 15 minutes on foot, so the drive is shown
        String far = addressLine(openProfile(home, 77, new Location(32.0775, 34.7740)));
        // Beyond walking range the line switches to drive minutes, which come to 2 for this
        // distance.
        assertTrue(far, far.contains("2 " + plain(App.string("CBIZPROFILE_MIN_DRIVE"))));
    }

    @Test
    public void aBusinessThatComesToTheClientSaysWhetherItReachesTheAddress() {
        UActivityHome home = (UActivityHome) launch();
        // Business 79 comes to the client. Its line starts with the reaches-you text for a nearby
        // address and the doesn't-reach text for a far one.
        String telAviv = addressLine(openProfile(home, 79, new Location(32.0636, 34.7718)));
        assertTrue(telAviv, telAviv.startsWith(plain(App.string("CSEARCHRESULTS_GETOVERHERE"))));
        String haifa = addressLine(openProfile(home, 79, new Location(32.8156, 34.9892)));
        assertTrue(haifa, haifa.startsWith(plain(App.string("CSEARCHRESULTS_DOESNTREACH"))));
    }

    @Test
    public void signedInViewIsReported() {
        signIn(12);
        UActivityBusinessProfile profile = openProfile(78);
        assertNotNull(profile);
        // Opening a profile while signed in writes a ProfileView row for that business and user.
        // The row appears after the screen loads, hence the wait.
        await(() -> row("Q_Business_Stats", "ActionType", "ProfileView", "ServiceProviderID", "78", "UserID", "12") != null);
    }

    @Test
    public void heartAddsThenRemovesTheFavourite() {
        signIn(12);
        UActivityBusinessProfile profile = openProfile(79);
        // The heart sits with the regulars counter. tap climbs from the label to the first
        // clickable ancestor; the first tap adds the favourite and the second removes it.
        tap(shown(profile, App.string("CBIZPROFILE_REGULARS")));
        assertEquals(App.string("CTOAST_ADD_FAVS"), ShadowToast.getTextOfLatestToast());
        // The serialized favourites are checked with contains on the id string, so "79" must be
        // present after adding and absent after removing.
        await(() -> favourites(12).contains("79"));
        await(() -> row("Q_Business_Stats", "ActionType", "AddFav", "ServiceProviderID", "79", "UserID", "12") != null);

        tap(shown(profile, App.string("CBIZPROFILE_REGULARS")));
        assertEquals(App.string("CTOAST_DEL_FAVS"), ShadowToast.getTextOfLatestToast());
        await(() -> !favourites(12).contains("79"));
    }

    @Test
    public void guestGetsTheSignInSplashAndNothingIsSent() {
        UActivityBusinessProfile profile = openProfile(79);
        // The user count and the favourites string are read before the tap. This lets the test
        // show that a guest tap created no user and changed no favourites.
        int users = StubServer.rows("Users").size();
        String before = favourites(13);
        tap(shown(profile, App.string("CBIZPROFILE_REGULARS")));
        // Without a stored user id, the heart opens the FavSplash dialog and shows no toast.
        assertEquals("FavSplash", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(users, StubServer.rows("Users").size());
        assertEquals(before, favourites(13));
    }

    // ------------------------------------------------------------------ helpers

    static void signIn(long userId) {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the id is stored before the app
        // launches.
        app().getSharedPreferences("AndroidLocalStorage", 0).edit().putString("UserManager_UserId", String.valueOf(userId)).commit();
    }

    /** Launches the app and opens a business profile as the app's screens do, waiting until it has loaded. */
    static UActivityBusinessProfile openProfile(long businessId) {
        UActivityHome home = (UActivityHome) launch();
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        return openProfile(home, businessId, Location.ZERO);
    }

    /** Opens a profile measured from a chosen address (none: Location.ZERO), as the results list does. */
    static UActivityBusinessProfile openProfile(UActivityHome home, long businessId, Location from) {
        while (shadowOf(home).getNextStartedActivity() != null) ;
        // Uses the app's own start entry point, so the profile receives its business id and
        // location as the app's screens pass them.
        UActivityBusinessProfile.start(home, businessId, from);
        UActivityBusinessProfile profile = (UActivityBusinessProfile) next(home);
        // The profile counts as loaded once its BusinessTopView is shown.
        await(() -> ofType(profile.getWindow().getDecorView(), "BusinessTopView").isShown());
        return profile;
    }

    static String addressLine(Activity profile) {
        // Child 2 of BusinessProfileTopView holds the address and route text. plain strips
        // direction marks so that startsWith and contains match.
        return plain(((TextView) ((ViewGroup) ofType(profile.getWindow().getDecorView(), "BusinessProfileTopView")).getChildAt(2)).getText());
    }

    static String favourites(long userId) {
        // Reads the serialized favourites from the user's row. If no row matches, row returns null
        // and this call fails.
        return row("Users", "UserID", String.valueOf(userId)).get("UserFavoritesSerialized").getAsString();
    }

    /** The first row the server stores in the collection with these key, value pairs. */
    static JsonObject row(String collection, String... keyValues) {
        // The label lets the inner loop skip straight to the next row as soon as any pair fails.
        rows:
        for (JsonObject o : new ArrayList<>(StubServer.rows(collection))) {
            for (int i = 0; i < keyValues.length; i += 2) {
                // Pairs are read as key then value, and every stored value is compared as a
                // string, so ids are passed as text, for example row("Users", "UserID", "12"). A
                // row missing a key does not match.
                if (!o.has(keyValues[i]) || !o.get(keyValues[i]).getAsString().equals(keyValues[i + 1])) continue rows;
            }
            return o;
        }
        return null;
    }

    static String plain(CharSequence s) {
        // Removes the left-to-right and right-to-left marks U+200E and U+200F, then trims, so
        // mixed-direction text compares equal to plain text.
        return s.toString().replaceAll("[\u200e\u200f]", "").trim();
    }

    /**
     * Depth first, with each parent before its children, so "first" in the finders means first in
     * this order.
     */
    static List<View> all(View root) {
        List<View> r = new ArrayList<>();
        r.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) r.addAll(all(((ViewGroup) root).getChildAt(i)));
        }
        return r;
    }

    /** The first view shown on screen whose text reads so (direction marks aside). */
    static TextView shown(Activity a, String text) {
        return shown(a.getWindow().getDecorView(), text);
    }

    static TextView shown(View root, String text) {
        for (View v : all(root)) {
            // Both sides go through plain, so a label carrying direction marks still matches;
            // views not shown are skipped.
            if (v instanceof TextView && v.isShown() && plain(((TextView) v).getText()).equals(plain(text))) return (TextView) v;
        }
        return null;
    }

    static View ofType(View root, String simpleName) {
        for (View v : all(root)) {
            if (v.getClass().getSimpleName().equals(simpleName)) return v;
        }
        // Throws rather than returning null, so a missing view fails at once with its type name.
        throw new AssertionError("no " + simpleName);
    }

    /** The number above a counter's label in the profile's top view. */
    static String counter(Activity a, String labelKey) {
        // The label's parent box holds the number as its child 1.
        ViewGroup box = (ViewGroup) shown(a, App.string(labelKey)).getParent();
        return ((TextView) box.getChildAt(1)).getText().toString();
    }

    /** A tap on the view or the nearest ancestor that takes taps. */
    static void tap(View v) {
        View t = v;
        while (!t.hasOnClickListeners()) t = (View) t.getParent();
        t.performClick();
        // Idling runs the posted work, so the dialogs and toasts the click causes exist before the
        // test checks them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
