/*
 * UI tests for the business side reached from the client drawer. The side's action button leads to
 * the business launcher and then to a phone login flagged for a new business. Back returns to the
 * client home, and once a business is signed in, the same drawer item opens the launcher directly.
 * The contact form opened by the make text is filled and sent, and is checked through the
 * RecommendedBusinesses row the server received and the thank-you splash. Bad phone or name input
 * shows a toast and sends nothing.
 */
package com.prinorel.quando.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.base.ClientDrawerItem;
import com.prinorel.quando.controller.activity.business.BActivityLauncher;
import com.prinorel.quando.controller.activity.business.login.BActivityLoginPhone;
import com.prinorel.quando.controller.activity.user.UActivityBusinessSide;
import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.quando.controller.activity.user.UActivityNewBusiness;
import com.prinorel.quando.interactor.business.BusinessLoginInteractor;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.layout.client.NewBusinessSplash;
import com.prinorel.stubserver.StubServer;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Switch to the business side / start a business profile; ask us to contact my business. */
public class AccountBusinessSideTest extends AccountHost {

    @Test
    public void userStartsABusinessProfile() {
        UActivityBusinessSide side = drawer(signedInHome(), ClientDrawerItem.BusinessSide);
        // The side's first AnimatingActionButton starts the business launcher, which in turn
        // starts the phone login.
        all(root(side), AnimatingActionButton.class).get(0).performClick();
        Activity launcher = next(side);
        assertEquals(BActivityLauncher.class, launcher.getClass());
        Activity login = next(launcher);
        assertEquals(BActivityLoginPhone.class, login.getClass());
        // The EXTRA_NEW_BUS flag, keyed by the login class name, must be true. The default of
        // false makes a missing extra fail the check.
        assertTrue("a new business", login.getIntent().getBooleanExtra(BActivityLoginPhone.class.getName() + ".EXTRA_NEW_BUS", false));
    }

    @Test
    public void backLeavesForTheUserSideAndASignedInBusinessGoesStraightIn() {
        UActivityHome home = guestHome();
        UActivityBusinessSide side = drawer(home, ClientDrawerItem.BusinessSide);
        // Back on the business side starts the client home, which is caught as the next activity.
        side.onBackPressed();
        UActivityHome back = (UActivityHome) next(side);

        BusinessLoginInteractor login = new BusinessLoginInteractor();
        assertTrue(login.loginPhone("050-1234567"));
        // Reads the code from the last SMS row for the phone in +972 form.
        String code = StubServer.rows("SMS").stream().filter(r -> "+972501234567".equals(r.get("Phone").getAsString()))
                .reduce((a, b) -> b).get().get("Code").getAsString();
        assertEquals(BusinessLoginInteractor.ReturnValues.OK, login.loginCode(code));
        // After the business has signed in, the drawer's business item goes to BActivityLauncher
        // instead of the business side screen opened earlier.
        back.onClickDrawerItem(ClientDrawerItem.BusinessSide);
        assertEquals(BActivityLauncher.class, next(back).getClass());
    }

    @Test
    public void userAsksUsToMakeTheirBusinessProfile() {
        UActivityBusinessSide side = drawer(signedInHome(), ClientDrawerItem.BusinessSide);
        text(root(side), App.string("CBUSINESSHELLO_QUANDO_MAKE")).performClick();
        UActivityNewBusiness form = (UActivityNewBusiness) next(side);
        List<EditText> fields = all(root(form), EditText.class);
        // For a signed-in user the first field is filled with the account phone. The next two
        // fields take the contact's name and the business name.
        assertEquals("the user's phone is filled in", "+972522222222", fields.get(0).getText().toString());
        fields.get(1).setText("Yossi Cohen");
        fields.get(2).setText("Yossi Garage");
        all(root(form), AnimatingActionButton.class).get(0).performClick();

        // The splash shows only after the request has been sent, so the sent row is read once the
        // splash appears.
        await(() -> splash() != null);
        JsonObject sent = last("RecommendedBusinesses");
        assertEquals("Yossi Garage", sent.get("Name").getAsString());
        assertEquals("+972522222222", sent.get("Phone").getAsString());
        // The reason text ends with the contact name typed in the second field.
        assertTrue(sent.get("Reason").getAsString().endsWith("Yossi Cohen"));
        // Tapping the splash's BPROFILE_BASIC_READ text finishes the form.
        text(splash().getWindow().getDecorView(), App.string("BPROFILE_BASIC_READ")).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void contactRequestNeedsPhoneAndNames() {
        UActivityBusinessSide side = drawer(guestHome(), ClientDrawerItem.BusinessSide);
        text(root(side), App.string("CBUSINESSHELLO_QUANDO_MAKE")).performClick();
        UActivityNewBusiness form = (UActivityNewBusiness) next(side);
        List<EditText> fields = all(root(form), EditText.class);
        AnimatingActionButton send = all(root(form), AnimatingActionButton.class).get(0);
        // "123" is paired with valid names, so the phone toast can come only from the phone check.
        fields.get(0).setText("123");
        fields.get(1).setText("Yossi Cohen");
        fields.get(2).setText("Yossi Garage");
        send.performClick();
        await(() -> App.string("BTOAST_REGISTRATION_INVALID_PHONE").equals(ShadowToast.getTextOfLatestToast()));

        fields.get(0).setText("052-2222222");
        // With a valid phone, the one-letter name "Y" now fails the name check.
        fields.get(1).setText("Y");
        send.performClick();
        await(() -> App.string("BTOAST_REGISTRATION_INVALID_NAME").equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused send wrote a RecommendedBusinesses row.
        assertTrue(StubServer.rows("RecommendedBusinesses").isEmpty());
    }

    /** The thank-you splash, wherever it stands among the shown dialogs (a progress dialog may come later). */
    private static Dialog splash() {
        // Filters on both type and isShowing, so a dismissed splash does not count. Returning null
        // lets await keep waiting until the splash appears.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NewBusinessSplash && d.isShowing())
                .findFirst().orElse(null);
    }
}
