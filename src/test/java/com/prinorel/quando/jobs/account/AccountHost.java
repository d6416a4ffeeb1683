package com.prinorel.quando.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.gson.JsonObject;
import com.prinorel.quando.AppHost;
import com.prinorel.quando.controller.activity.base.ClientDrawerItem;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenu;
import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.quando.interactor.user.UserLoginInteractor;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.stubserver.StubServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;

/** A user signed in through the app's own phone + SMS sign-in, and the views the screens build. */
public abstract class AccountHost extends AppHost {

    static final long USER = 13;

    /** Each test starts from the seed data (AppHost loads it once per class). */
    @Before
    public void freshSeed() throws IOException {
        StubServer.start(0);
    }

    /** The app started, user 13 signed in with the SMS code, and the user side restarted as the sign-in screen does. */
    static UActivityHome signedInHome() {
        return signedInHome("052-2222222", "Yossi Cohen");
    }

    /** No Facebook session or account is left for the next test. */
    @After
    public void signOutOfFacebook() {
        System.clearProperty("quando.facebook.account");
        LoginManager.getInstance().logOut();
    }

    /** The app started for a guest: its home, with the first-start tutorial already on its way. */
    static UActivityHome guestHome() {
        UActivityHome home = (UActivityHome) launch();
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
        return home;
    }

    static UActivityHome signedInHome(String phone, String fullName) {
        Activity first = launch();
        UserLoginInteractor login = new UserLoginInteractor();
        assertTrue(login.loginPhoneNormal(phone));
        String code = StubServer.rows("SMS").stream().filter(r -> login.getPhone().equals(r.get("Phone").getAsString()))
                .reduce((a, b) -> b).get().get("Code").getAsString();
        assertEquals(UserLoginInteractor.ReturnValues.OK, login.loginCodeNormal(fullName, code));
        ActivityIntentUtils.startUserSide();
        UActivityHome home = (UActivityHome) next(first);
        // The first home's tutorial is still queued: the tests follow what comes after.
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
        return home;
    }

    /** A tap on the drawer's row: returns the screen it opens. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T drawer(UBaseActivityMainMenu from, ClientDrawerItem item) {
        from.onClickDrawerItem(item);
        return (T) next(from);
    }

    /** The list's own adapter, without the header and footer rows the list adds. */
    static ListAdapter items(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    static TextView text(View root, String text) {
        for (TextView v : all(root, TextView.class)) {
            if (text.contentEquals(v.getText())) return v;
        }
        throw new AssertionError("no view shows " + text);
    }

    static boolean shows(View root, String text) {
        for (TextView v : all(root, TextView.class)) {
            if (text.contentEquals(v.getText())) return true;
        }
        return false;
    }

    /** The last row the stand-in server holds in coll. */
    static JsonObject last(String coll) {
        List<JsonObject> rows = StubServer.rows(coll);
        assertTrue(coll + " is empty", !rows.isEmpty());
        return rows.get(rows.size() - 1);
    }

    static JsonObject user(long id) {
        return StubServer.rows("Users").stream().filter(u -> u.get("UserID").getAsLong() == id).findFirst().get();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
