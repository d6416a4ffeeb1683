/*
 * Drives the user-side sign-in flows against the stub server and checks both the screens the app
 * reaches and the rows the stub server holds afterwards. A phone typed on the login screen leads
 * to a connect screen, where a name and an SMS code complete the sign-in. The code is read back
 * from the stub server's SMS rows by the number in its stored form, with the country prefix and no
 * dashes. The helpers chain in this order: loginWithPhone gets to the login screen with the phone
 * typed, smsCode fetches the code, and typeCode fills the connect screen's code field. The
 * Facebook account is picked through a system property, which the @After method clears.
 */
package com.prinorel.quando.jobs.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.quando.controller.activity.user.UActivityLogin;
import com.prinorel.quando.controller.activity.user.UActivityLoginConnect;
import com.prinorel.quando.controller.activity.user.UActivityLoginFbConnect;
import com.prinorel.quando.controller.activity.user.UActivityPrivacy;
import com.prinorel.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in or up with phone and SMS code, sign in with Facebook, and the privacy policy and terms. */
public class ClientSignInTest extends ClientHost {

    @After
    public void noFacebookAccount() {
        // Clearing this after every test stops the account set by the Facebook test from reaching
        // tests that run after it, whatever order JUnit picks.
        System.clearProperty("quando.facebook.account");
    }

    /** Home's sign-in button, then a phone typed on the login screen. */
    private static Activity loginWithPhone(String phone) {
        tutorialSeen();
        Activity home = launch();
        text(home, App.string("CHOME_SIGNIN")).performClick();
        // next returns the screen the click started. The phone field sits three fields deep: the
        // screen's view, then its flag-and-phone widget, then the EditText.
        Activity login = next(home);
        ((EditText) field(field(field(login, "view"), "flagPhone"), "phoneEdt")).setText(phone);
        return login;
    }

    /**
     * Returns the code of the first SMS row whose Phone equals the number exactly. The caller must
     * therefore pass the stored form of the number, not the typed one. If several codes went to
     * the same number, the earliest one wins.
     */
    private static String smsCode(String phone) {
        for (JsonObject sms : StubServer.rows("SMS")) {
            if (sms.get("Phone").getAsString().equals(phone)) return sms.get("Code").getAsString();
        }
        // Failing with an AssertionError reports a missing SMS as a test failure that names the
        // number.
        throw new AssertionError("no SMS to " + phone);
    }

    /**
     * Both the phone connect screen and the Facebook connect screen keep the code field in a
     * codeLine group, so this helper serves both.
     */
    private static void typeCode(Activity connect, String code) {
        ((EditText) field(field(field(connect, "view"), "codeLine"), "codeEdt")).setText(code);
    }

    @Test
    public void newUserSignsUpWithPhoneNameAndSmsCode() {
        // The dashed local number typed here is expected back in the SMS and Users rows with the
        // country prefix in place of the leading 0 and with no dash.
        Activity login = loginWithPhone("052-9999999");
        text(login, App.string("CREG_LOGIN")).performClick();
        Activity connect = next(login);
        assertTrue(connect instanceof UActivityLoginConnect);

        ((EditText) field(field(connect, "view"), "nameEdt")).setText("Ruth Katz");
        typeCode(connect, smsCode("+972529999999"));
        text(connect, App.string("CREG_SIGNIN")).performClick();
        Activity home = next(connect);

        assertTrue(home instanceof UActivityHome);
        assertTrue(App.config.getUserManager().isSignedIn());
        // The newest Users row is taken as the one this sign-up created, which relies on the stub
        // server appending new rows at the end.
        JsonObject created = StubServer.rows("Users").get(StubServer.rows("Users").size() - 1);
        assertEquals("+972529999999", created.get("PhoneNumber").getAsString());
        // The single name field is split at the space: the first word goes to Name and the rest
        // goes to Surname.
        assertEquals("Ruth", created.get("Name").getAsString());
        assertEquals("Katz", created.get("Surname").getAsString());
        // Ties the user id the client now holds to the server row that the sign-up created.
        assertEquals(App.config.getUserManager().getUserId(), created.get("UserID").getAsLong());
    }

    @Test
    public void badPhoneNameOrCodeIsToldAndSignsNobodyIn() {
        // A number too short to be a mobile number is refused with a toast, and no connect screen
        // is started.
        Activity login = loginWithPhone("052-11");
        text(login, App.string("CREG_LOGIN")).performClick();
        await(() -> App.string("CTOAST_INVALID_CELL").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(started(login, UActivityLoginConnect.class));

        // a known number: the name the server keeps is offered
        ((EditText) field(field(field(login, "view"), "flagPhone"), "phoneEdt")).setText("0521111111");
        text(login, App.string("CREG_LOGIN")).performClick();
        Activity connect = next(login);
        // On this path the name field is filled from the server, not typed.
        EditText name = field(field(connect, "view"), "nameEdt");
        assertEquals("Dana Levi", name.getText().toString());

        // a second code only after 10 s
        ViewGroup codeLine = field(field(connect, "view"), "codeLine");
        // The resend control is found by its type, as the ImageView child of the code line, rather
        // than by a field name.
        for (int i = 0; i < codeLine.getChildCount(); i++) {
            if (codeLine.getChildAt(i) instanceof ImageView) codeLine.getChildAt(i).performClick();
        }
        await(() -> App.string("CTOAST_RESEND_GETSENT").equals(ShadowToast.getTextOfLatestToast()));

        // A first name of one letter is refused even though it has a surname after it.
        name.setText("D Levi");
        typeCode(connect, smsCode("+972521111111"));
        text(connect, App.string("CREG_SIGNIN")).performClick();
        await(() -> App.string("CTOAST_NAME_BAD").equals(ShadowToast.getTextOfLatestToast()));

        // A single word is refused because there is no surname.
        name.setText("Dana");
        text(connect, App.string("CREG_SIGNIN")).performClick();
        await(() -> App.string("CTOAST_NO_LASTNAME").equals(ShadowToast.getTextOfLatestToast()));

        name.setText("Dana Levi");
        // Putting a letter in front of the real code makes sure the code is wrong while the name
        // is valid.
        typeCode(connect, "x" + smsCode("+972521111111"));
        text(connect, App.string("CREG_SIGNIN")).performClick();
        await(() -> App.string("CTOAST_CODE_BAD").equals(ShadowToast.getTextOfLatestToast()));
        // None of the three refused attempts signs anyone in, and the connect screen stays open
        // for another try.
        assertFalse(App.config.getUserManager().isSignedIn());
        assertFalse(connect.isFinishing());
    }

    @Test
    public void facebookSignInTakesTheNameFromFacebook() {
        // The fake Facebook profile id set here is the one the FacebookUsers link row must carry
        // at the end of the test.
        System.setProperty("quando.facebook.account", "1001");
        tutorialSeen();
        Activity home = launch();
        // a guest's Facebook card opens the sign-in with Facebook alone
        ((View) field(field(field(home, "view"), "fbCard"), "inner")).performClick();
        Activity login = next(home);
        assertTrue(login instanceof UActivityLogin);
        ((EditText) field(field(field(login, "view"), "flagPhone"), "phoneEdt")).setText("0528888888");
        // On the Facebook path the phone login button is hidden, so only the Facebook button leads
        // on.
        assertEquals(View.GONE, ((View) field(field(login, "view"), "loginBtn")).getVisibility());
        text(login, App.string("CREG_FACEBOOKLOGIN")).performClick();
        Activity connect = next(login);
        assertTrue(connect instanceof UActivityLoginFbConnect);
        // The name comes from the Facebook account rather than being typed on this screen.
        assertTrue(text(connect, "Dana") != null);

        typeCode(connect, smsCode("+972528888888"));
        text(connect, App.string("CREG_SIGNIN")).performClick();
        Activity signedIn = next(connect);

        assertTrue(signedIn instanceof UActivityHome);
        JsonObject created = StubServer.rows("Users").get(StubServer.rows("Users").size() - 1);
        assertEquals("+972528888888", created.get("PhoneNumber").getAsString());
        assertEquals("Levi", created.get("Surname").getAsString());
        assertEquals(App.config.getUserManager().getUserId(), created.get("UserID").getAsLong());
        boolean linked = false;
        // The results are ORed over every FacebookUsers row, so the test passes if any one row
        // pairs profile 1001 with the new user's id.
        for (JsonObject fb : StubServer.rows("FacebookUsers")) {
            linked |= fb.get("FacebookProfileID").getAsString().equals("1001") && fb.get("UserID").getAsLong() == created.get("UserID").getAsLong();
        }
        assertTrue(linked);
    }

    @Test
    public void privacyPolicyAndTermsOpenFromTheSignInScreens() {
        Activity login = loginWithPhone("0529999998");
        text(login, App.string("CREG_WHYNEED")).performClick();
        Activity privacy = next(login);
        assertTrue(privacy instanceof UActivityPrivacy);
        text(privacy, App.string("CREG_PRIVACY_OK")).performClick();
        // The OK button finishes the privacy screen, so the next click below happens on the login
        // screen again.
        assertTrue(privacy.isFinishing());

        text(login, App.string("CREG_LOGIN")).performClick();
        Activity connect = next(login);
        text(connect, App.string("CREG_IAGREE")).performClick();
        // The latest AlertDialog is the terms dialog that the agree text just opened.
        AlertDialog tos = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tos.isShowing());
        // The dialog holds its WebView in no field the test can reach, so the WebView is found by
        // searching the dialog's view tree.
        WebView web = findWebView(tos.getWindow().getDecorView());
        // getLastLoadedUrl gives the URL the WebView was asked to load; it has to be the terms
        // link string.
        assertEquals(App.string("GENERAL_TOS_LINK"), shadowOf(web).getLastLoadedUrl());
    }

    /**
     * A depth-first search that checks the view itself first and then its children in order,
     * returning the first WebView it meets. It returns null when the tree holds no WebView.
     */
    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
