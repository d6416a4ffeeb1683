/*
 * Covers the contact actions on a client-side business profile: the schedule button's menu of
 * call, SMS, navigation and share, the address line, and the links card, plus sharing a promotion
 * from the home screen. Before each test, fake apps are registered with Robolectric's package
 * manager so implicit intents resolve. Each action is then checked by popping the next started
 * intent, using target to unwrap a chooser. Menu entries are matched by string key, so the tests
 * follow the app's language; the profile helpers come from BusinessProfileJobsTest.
 */
package com.prinorel.quando.jobs.profile;

import static com.prinorel.quando.jobs.profile.BusinessProfileJobsTest.all;
import static com.prinorel.quando.jobs.profile.BusinessProfileJobsTest.ofType;
import static com.prinorel.quando.jobs.profile.BusinessProfileJobsTest.openProfile;
import static com.prinorel.quando.jobs.profile.BusinessProfileJobsTest.row;
import static com.prinorel.quando.jobs.profile.BusinessProfileJobsTest.shown;
import static com.prinorel.quando.jobs.profile.BusinessProfileJobsTest.signIn;
import static com.prinorel.quando.jobs.profile.BusinessProfileJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.prinorel.quando.App;
import com.prinorel.quando.AppHost;
import com.prinorel.quando.controller.activity.user.UActivityBusinessProfile;
import com.prinorel.quando.controller.activity.user.UActivityHome;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Call, SMS, navigation, website and Facebook page, and sharing, from the business profile. */
public class BusinessProfileActionsTest extends AppHost {
    /**
     * Menu entries as string keys, in the order expected. menu keeps only dialog items whose label
     * equals one of these keys' labels.
     */
    private static final List<String> MENU = Arrays.asList("CBIZPROFILE_CALL", "CBIZPROFILE_SMS", "CBIZPROFILE_NAV", "CBIZPROFILE_SHARE");

    /** The apps a phone has: a browser, an SMS app and a share target. */
    @Before
    public void installApps() throws IntentFilter.MalformedMimeTypeException {
        // An implicit startActivity only matches filters that include the DEFAULT category, which
        // install adds. Here a VIEW filter is limited to http and https links.
        install("browser", new IntentFilter(Intent.ACTION_VIEW), "http", "https");
        install("sms", new IntentFilter(Intent.ACTION_VIEW), "smsto");
        IntentFilter text = new IntentFilter(Intent.ACTION_SEND);
        text.addDataType("text/plain");
        install("share", text);
    }

    @Test
    public void callSmsAndNavigateFromTheProfileMenu() {
        UActivityBusinessProfile profile = openProfile(78);
        // Business 78 offers all four entries, navigation included, in MENU's order.
        assertEquals(MENU, menu(profile));

        choose(profile, "CBIZPROFILE_CALL");
        Intent dial = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+972502345678", dial.getDataString());

        choose(profile, "CBIZPROFILE_SMS");
        assertEquals("smsto:+972502345678", shadowOf(profile).getNextStartedActivity().getDataString());

        choose(profile, "CBIZPROFILE_NAV");
        // The navigation intent may be wrapped in a chooser, so target unwraps it before the
        // destination coordinates are checked.
        assertTrue(target(shadowOf(profile).getNextStartedActivity()).getDataString().contains("daddr=31.7833,35.2167"));

        // the address line navigates too, for a business the client goes to
        tap(addressLine(profile));
        assertTrue(target(shadowOf(profile).getNextStartedActivity()).getDataString().contains("daddr=31.7833,35.2167"));
    }

    @Test
    public void businessThatComesToTheClientOffersNoNavigation() {
        UActivityBusinessProfile profile = openProfile(79);
        // Business 79 comes to the client, so navigation is missing from its menu, and a tap on
        // its address line starts nothing.
        assertFalse(menu(profile).contains("CBIZPROFILE_NAV"));
        tap(addressLine(profile));
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void signedInCallIsReported() {
        // A stored user id makes the call a signed-in one. The call is then recorded as a CallSP
        // row with the business and user ids; the row is written asynchronously, hence the wait.
        signIn(12);
        UActivityBusinessProfile profile = openProfile(77);
        choose(profile, "CBIZPROFILE_CALL");
        assertEquals("tel:+972501234567", shadowOf(profile).getNextStartedActivity().getDataString());
        await(() -> row("Q_Business_Stats", "ActionType", "CallSP", "ServiceProviderID", "77", "UserID", "12") != null);
    }

    @Test
    public void websiteAndFacebookPageOpenInTheBrowser() {
        // the links as the business enters them in its profile
        row("ServiceProviders", "ServiceProviderID", "78").addProperty("WebSiteURL", "www.nailstudio.example");
        row("ServiceProviders", "ServiceProviderID", "78").addProperty("FacebookURL", "https://www.facebook.com/nailstudio");
        UActivityBusinessProfile profile = openProfile(78);
        tap(shown(profile, App.string("CBIZPROFILE_LINKS_CARD_WEB")));
        assertEquals("http://www.nailstudio.example", shadowOf(profile).getNextStartedActivity().getDataString());
        tap(shown(profile, App.string("CBIZPROFILE_LINKS_CARD_FB")));
        assertEquals("https://www.facebook.com/nailstudio", shadowOf(profile).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareTheBusinessLink() {
        UActivityBusinessProfile profile = openProfile(77);
        choose(profile, "CBIZPROFILE_SHARE");
        Intent send = target(shadowOf(profile).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/Facebook/ShareSP/77"));
    }

    @Test
    public void shareThePromotionFromTheHomeCard() {
        UActivityHome home = (UActivityHome) launch();
        await(() -> all(home.getWindow().getDecorView()).stream()
                .anyMatch(v -> v.getClass().getSimpleName().equals("PromotionCard") && v.isShown()));
        while (shadowOf(home).getNextStartedActivity() != null) ;
        // Within the PromotionCard, the clickable SuperImageView is the view clicked to share. The
        // text must end with the promotion's SharePromotion path.
        all(ofType(home.getWindow().getDecorView(), "PromotionCard")).stream()
                .filter(v -> v.getClass().getSimpleName().equals("SuperImageView") && v.hasOnClickListeners()).findFirst().get().performClick();
        Intent send = target(shadowOf(home).getNextStartedActivity());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/Facebook/SharePromotion?PromotionID=1"));
    }

    // ------------------------------------------------------------------ helpers

    static void install(String name, IntentFilter filter, String... schemes) {
        // Each fake app gets its own package and Main activity. addActivityIfNotPresent registers
        // the component before its filter is attached.
        ComponentName app = new ComponentName("org.example." + name, "org.example." + name + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(app);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A filter with schemes only matches intents whose data uses one of them. The share filter
        // gets none and matches by MIME type.
        for (String s : schemes) filter.addDataScheme(s);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** The intent a chooser wraps, or the intent itself. */
    static Intent target(Intent i) {
        // A chooser carries the real intent in EXTRA_INTENT; any other intent is returned as is,
        // so the tests hold whether or not the app wraps it.
        return Intent.ACTION_CHOOSER.equals(i.getAction()) ? (Intent) i.getParcelableExtra(Intent.EXTRA_INTENT) : i;
    }

    static View addressLine(Activity profile) {
        // Child 2 of BusinessProfileTopView is taken as the address line, so changing that view's
        // child order breaks the navigation tests.
        return ((ViewGroup) ofType(profile.getWindow().getDecorView(), "BusinessProfileTopView")).getChildAt(2);
    }

    /** Opens the schedule button's menu and lists its entries by string key. */
    static List<String> menu(Activity profile) {
        // Child 1 of the OptionsActionButton opens the menu. The main looper is idled so the
        // dialog is built before it is read.
        ViewGroup button = (ViewGroup) ofType(profile.getWindow().getDecorView(), "OptionsActionButton");
        button.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<String> keys = new ArrayList<>();
        // Each dialog item is compared with every key's label, so keys come out in the dialog's
        // order and unmatched items are skipped.
        for (CharSequence item : shadowOf(dialog).getItems()) {
            for (String key : MENU) {
                if (App.string(key).contentEquals(item)) keys.add(key);
            }
        }
        return keys;
    }

    static void choose(Activity profile, String key) {
        // menu opens a fresh dialog and returns the key's position in it; the item at that index
        // in the latest dialog is then clicked.
        int index = menu(profile).indexOf(key);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
