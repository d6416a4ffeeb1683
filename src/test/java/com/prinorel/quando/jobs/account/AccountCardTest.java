/*
 * Drives the saved-card flow through the real screens: a signed-in home, the drawer's Settings,
 * then the card form that the settings' card row opens. The helpers find fields and buttons by
 * their position in AccountHost.all's depth-first view walk, so they break if the layouts reorder.
 * The first test saves a card, then checks the masked row, the token and the CVV on user 13's
 * server row, and then removes the card through its confirm dialog. The second test corrects one
 * field per save and expects each failing save to name that field and keep the form open.
 */
package com.prinorel.quando.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.DialogInterface;
import android.widget.EditText;

import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.base.ClientDrawerItem;
import com.prinorel.quando.controller.activity.user.UActivityCCDetails;
import com.prinorel.quando.controller.activity.user.UActivitySettings;
import com.prinorel.quando.view.base.DrawableInputLine;
import com.prinorel.quando.view.impl.AnimatingActionButton;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings' card row opens the card form; the card is tokenized and kept on the user, or removed. */
public class AccountCardTest extends AccountHost {

    @Test
    public void userSavesThenRemovesACard() {
        UActivitySettings settings = drawer(signedInHome(), ClientDrawerItem.Settings);
        // The card row is captured before the form opens so that, after the form closes, the same
        // view can be checked for its new text.
        DrawableInputLine card = all(root(settings), DrawableInputLine.class).get(0);
        UActivityCCDetails form = form(settings);
        fill(form, "4111 1111 1111 1111", "123", "yossi@example.com");
        pickExpiry(form);
        all(root(form), AnimatingActionButton.class).get(0).performClick();
        // The form finishes only when the card is accepted, so this wait is the signal that the
        // save went through.
        await(form::isFinishing);

        // Resuming settings by hand makes it redraw the row from the updated user, which shows
        // four dots and the last four digits.
        new Instrumentation().callActivityOnResume(settings);
        assertEquals("•••• 1111", card.getText().toString());
        String token = user(USER).get("CreditCardToken").getAsString();
        // The token must end in the last four digits yet never hold the whole number, even with
        // the spaces the form was given removed.
        assertTrue(token, token.endsWith("1111") && !token.contains("4111111111111111"));
        assertEquals("123", user(USER).get("CreditCardCVV").getAsString());

        // clearCC first asks for confirmation, and only the dialog's positive button removes the
        // card.
        settings.clearCC();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> card.getText().length() == 0);
        // Removal leaves the token field on the row as an empty string; it does not drop the
        // field.
        await(() -> user(USER).get("CreditCardToken").getAsString().isEmpty());
        assertTrue(!App.config.getUserManager().getUser().hasCC());
    }

    @Test
    public void eachBadFieldIsNamedAndTheFormStays() {
        UActivityCCDetails form = form(drawer(signedInHome(), ClientDrawerItem.Settings));
        AnimatingActionButton save = all(root(form), AnimatingActionButton.class).get(0);
        fill(form, "4111 1111 1111 1111", "123", "yossi@example.com");
        save.performClick();
        // The expiry has not been picked yet, so this first save fails on expiry even though the
        // other three fields are valid.
        await(() -> App.string("CTOAST_CC_EXPDATE_BAD").equals(ShadowToast.getTextOfLatestToast()));

        pickExpiry(form);
        // From here each step fixes the field that just failed and breaks the next one, so each
        // toast can only come from the field under test. This number differs from the accepted one
        // only in its last digit.
        fill(form, "4111 1111 1111 1112", "123", "yossi@example.com");
        save.performClick();
        await(() -> App.string("CTOAST_CC_INVALID").equals(ShadowToast.getTextOfLatestToast()));

        // A CVV with two digits is refused.
        fill(form, "4111 1111 1111 1111", "12", "yossi@example.com");
        save.performClick();
        await(() -> App.string("CTOAST_CVV_INVALID").equals(ShadowToast.getTextOfLatestToast()));

        // An e-mail with no @ is refused.
        fill(form, "4111 1111 1111 1111", "123", "yossi.example.com");
        save.performClick();
        await(() -> App.string("CTOAST_EMAIL_BAD").equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(!form.isFinishing());
        // None of the four saves reached the server, so the seeded empty token is unchanged.
        assertEquals("", user(USER).get("CreditCardToken").getAsString());
    }

    /** The settings' card row (no card stored) opens the card form. */
    private static UActivityCCDetails form(UActivitySettings settings) {
        // With no card stored, the first DrawableInputLine on settings is the card row.
        all(root(settings), DrawableInputLine.class).get(0).performClick();
        return (UActivityCCDetails) next(settings);
    }

    /** The form's fields in order: number, expiry, CVV, e-mail. */
    private static void fill(UActivityCCDetails form, String number, String cvv, String email) {
        // Field 1 is the expiry, which is set only through its picker, so it is skipped here.
        List<EditText> fields = all(root(form), EditText.class);
        fields.get(0).setText(number);
        fields.get(2).setText(cvv);
        fields.get(3).setText(email);
    }

    /** Opens the expiry picker and confirms the month it offers (this month, still valid). */
    private static void pickExpiry(UActivityCCDetails form) {
        all(root(form), EditText.class).get(1).performClick();
        // The expiry picker is an AlertDialog, so wait until it is showing before confirming it.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Wait until the expiry field shows text, so that the next save sees a chosen expiry.
        await(() -> all(root(form), EditText.class).get(1).length() > 0);
    }
}
