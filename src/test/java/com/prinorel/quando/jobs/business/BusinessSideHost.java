package com.prinorel.quando.jobs.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prinorel.quando.App;
import com.prinorel.quando.AppHost;
import com.prinorel.quando.controller.activity.base.ClientDrawerItem;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenu;
import com.prinorel.quando.interactor.business.BusinessLoginInteractor;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.view.base.InputLine;
import com.prinorel.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowToast;

/** The business side reached from the app's start, and the views its screens build in code. */
public abstract class BusinessSideHost extends AppHost {

    /** A guest's first start (the tutorial it opens left aside), then the drawer's row "business side" tapped: the screen it opens. */
    static Activity businessSideFromDrawer() {
        UBaseActivityMainMenu home = (UBaseActivityMainMenu) launch();
        next(home);
        return drawerRow(home, App.string(ClientDrawerItem.BusinessSide.getTitleKey()));
    }

    /** A tap on the drawer's row: the screen it opens once the drawer has closed (Robolectric draws no frames, so the drawer's scroll is run here). */
    static Activity drawerRow(Activity from, String title) {
        clickable(text(from, title)).performClick();
        DrawerLayout drawer = first(from, DrawerLayout.class);
        await(() -> {
            drawer.computeScroll();
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        return next(from);
    }

    /** The seed's business 77 signed in as its slot 5 on a fresh start, and the business side opened as the sign-in opens it. */
    static Activity businessHome() {
        Activity home = launch();
        next(home);
        BusinessLoginInteractor login = new BusinessLoginInteractor();
        assertTrue(login.loginPhone("050-1234567"));
        assertEquals(BusinessLoginInteractor.ReturnValues.OK, login.loginCode(smsCode("050-1234567")));
        ActivityIntentUtils.startBusinessSide();
        return next(next(home));
    }

    /** The phone and code screens filled in and sent: the screen the app opens after them. */
    static Activity signIn(Activity loginPhone, String phone, String name) {
        type(first(loginPhone, EditText.class), phone);
        clickText(loginPhone, App.string("BREG_CONTINUE"));
        Activity login2 = next(loginPhone);
        if (name != null) type(all(login2.getWindow().getDecorView(), EditText.class).get(1), name);
        type(first(login2, EditText.class), smsCode(phone));
        return login2;
    }

    static String smsCode(String phone) {
        String digits = "+972" + phone.replaceAll("\\D", "").substring(1);
        return StubServer.rows("SMS").stream().filter(r -> digits.equals(r.get("Phone").getAsString()))
                .reduce((a, b) -> b).get().get("Code").getAsString();
    }

    /** Text typed into a form line of the view. */
    static void line(Object view, String field, String text) {
        type(BusinessSideHost.<InputLine>field(view, field).getEditText(), text);
    }

    static void type(EditText field, String text) {
        field.setText(text);
        idle();
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void clickText(Activity on, String text) {
        clickable(text(on, text)).performClick();
        idle();
    }

    /** Waits for the toast of that string key (the app's work runs in the background). */
    static void awaitToast(String key) {
        try {
            await(() -> App.string(key).equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("no toast " + key + "; last: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The view itself or its nearest ancestor that takes taps. */
    static View clickable(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    static <T extends View> T first(Activity on, Class<T> type) {
        return all(on.getWindow().getDecorView(), type).get(0);
    }

    /** The view showing the text (the direction marks the app adds for right-to-left aside). */
    static TextView text(Activity on, String text) {
        for (TextView v : all(on.getWindow().getDecorView(), TextView.class)) {
            if (text.replaceAll("[\u200e\u200f]", "").equals(v.getText().toString().replaceAll("[\u200e\u200f]", ""))) return v;
        }
        throw new AssertionError("no view shows " + text);
    }

    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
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
