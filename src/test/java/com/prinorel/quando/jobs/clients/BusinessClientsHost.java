package com.prinorel.quando.jobs.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinorel.quando.AppHost;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenu;
import com.prinorel.quando.controller.activity.base.BusinessDrawerItem;
import com.prinorel.quando.controller.activity.business.BActivityHome;
import com.prinorel.quando.interactor.business.BusinessLoginInteractor;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

/** Business 77 signed in as its slot 5 through the app's own sign-in, and the views its screens build. */
public abstract class BusinessClientsHost extends AppHost {

    /** The app started, the business signed in with the SMS code, and the business side opened as the sign-in screen opens it. */
    static BActivityHome businessHome() {
        Activity first = launch();
        // The user home's first-run tutorial is left behind: the business side replaces the task.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            continue;
        }
        BusinessLoginInteractor login = new BusinessLoginInteractor();
        assertTrue(login.loginPhone("050-1234567"));
        String code = StubServer.rows("SMS").stream().filter(r -> "+972501234567".equals(r.get("Phone").getAsString()))
                .reduce((a, b) -> b).get().get("Code").getAsString();
        assertEquals(BusinessLoginInteractor.ReturnValues.OK, login.loginCode(code));
        ActivityIntentUtils.startBusinessSide();
        return (BActivityHome) next(next(first));
    }

    /** A tap on the drawer's row: returns the screen it opens. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T drawer(BBaseActivityMainMenu from, BusinessDrawerItem item) {
        // The home peeks the drawer open for a second: the tap comes once it is shut.
        first(from.getWindow().getDecorView(), DrawerLayout.class).closeDrawer(RTLUtils.start(), false);
        from.onClickDrawerItem(item);
        return (T) next(from);
    }

    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    static <T extends View> T first(View root, Class<T> type) {
        return all(root, type).get(0);
    }

    /** The items the screen's list holds now. */
    static List<Object> items(Activity screen) {
        ListAdapter adapter = first(screen.getWindow().getDecorView(), ListView.class).getAdapter();
        List<Object> found = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null) found.add(adapter.getItem(i));
        }
        return found;
    }

    /** A tap on the list row that shows the item. */
    static void tapRow(Activity screen, Object item) {
        ListView list = first(screen.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == item) {
                list.getAdapter().getView(i, null, list).performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + item);
    }

    /** Whether some text on the screen contains the given one. */
    static boolean shows(Activity screen, String part) {
        return all(screen.getWindow().getDecorView(), TextView.class).stream().anyMatch(t -> t.getText().toString().contains(part));
    }

    /** A tap on what shows the text: the nearest view, itself or around it, that answers taps. */
    static void tap(Activity screen, String text) {
        View v = text(screen.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static TextView text(View root, String text) {
        for (TextView v : all(root, TextView.class)) {
            if (text.contentEquals(v.getText()) && v.isShown()) return v;
        }
        throw new AssertionError("no view shows " + text);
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
