/*
 * Tests how a user enters the business side: from the guest's drawer, through the phone and code
 * screens that signIn fills, and straight to the business home once a business is signed in. After
 * each tap, next from BusinessSideHost's base takes the screen that opened. The phone 050-1234567
 * belongs to the seed's business 77, and the check of isLastSeenBusinessApp ties the first test to
 * the restart in the last one.
 */
package com.prinorel.quando.jobs.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.base.ClientDrawerItem;
import com.prinorel.quando.controller.activity.business.BActivityHome;
import com.prinorel.quando.controller.activity.business.login.BActivityLoginPhone;
import com.prinorel.quando.controller.activity.user.UActivityBusinessSide;
import com.prinorel.quando.controller.activity.user.UActivityHome;

import org.junit.Test;

/** Entering the business side, and its sign-in by phone and SMS code. */
public class BusinessSideEntryTest extends BusinessSideHost {

    @Test
    public void existingBusinessSignsInAndLandsOnItsHome() {
        Activity side = businessSideFromDrawer();
        assertEquals(UActivityBusinessSide.class, side.getClass());
        clickText(side, App.string("CBUSINESSHELLO_ALREADY"));
        // The tap opens one screen before the phone screen, hence the two next calls.
        Activity phone = next(next(side));
        assertTrue(phone instanceof BActivityLoginPhone);

        // A null name types only the SMS code, which smsCode reads from the stub server's last SMS
        // row sent to this phone.
        Activity code = signIn(phone, "050-1234567", null);
        clickText(code, App.string("BREG_SIGNIN"));
        Activity home = next(next(code));
        assertTrue(home instanceof BActivityHome);
        // Signing in marks the business side as last seen, which the last test relies on when a
        // new start opens BActivityHome.
        assertTrue(App.config.getBusinessManager().isLastSeenBusinessApp());
        assertEquals(77, App.config.getBusinessManager().getBusinessId());
    }

    @Test
    public void wrongPhoneIsToldAndBackReturnsToTheBusinessSideScreen() {
        Activity side = businessSideFromDrawer();
        clickText(side, App.string("CBUSINESSHELLO_ALREADY"));
        Activity phone = next(next(side));
        // "12" is too short to be a phone, so Continue gets an invalid-phone toast, and the screen
        // stays open.
        type(first(phone, EditText.class), "12");
        clickText(phone, App.string("BREG_CONTINUE"));
        awaitToast("BTOAST_REGISTRATION_INVALID_PHONE");
        assertFalse(phone.isFinishing());

        phone.onBackPressed();
        assertEquals(UActivityBusinessSide.class, next(phone).getClass());
    }

    @Test
    public void signedInBusinessGoesStraightToItsHomeFromTheUserSideAndOnRestart() {
        // businessHome signs in through the interactor rather than through the screens, so this
        // test starts already on the business home.
        Activity home = businessHome();
        assertEquals(BActivityHome.class, home.getClass());
        // The user side's drawer row skips the business side screen.
        UActivityHome user = open(new Intent(app(), UActivityHome.class));
        assertEquals(BActivityHome.class, next(drawerRow(user, App.string(ClientDrawerItem.BusinessSide.getTitleKey()))).getClass());
        // A new start opens the side last seen.
        assertEquals(BActivityHome.class, next(launch()).getClass());
    }
}
