/*
 * Opens the drawer's Feedback and works the talk screen. Its first child is a menu of lines, and
 * each line opens one section among the screen's other children. send maps a menu line to its
 * section, types the text and taps Send. Accepted messages become ClientFeedBack rows with the
 * user's ID and a state, and a too-short message is refused with no row. The missing-business
 * section needs a category and a valid phone before it adds a RecommendedBusinesses row.
 */
package com.prinorel.quando.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.base.ClientDrawerItem;
import com.prinorel.quando.controller.activity.user.UActivityTalk;
import com.prinorel.quando.view.base.DrawableTextIconLayout;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.layout.client.talk.UActTalkMainView;
import com.prinorel.stubserver.StubServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The drawer's Feedback opens "talk to us"; a section's text goes to ClientFeedBack, a missing business to RecommendedBusinesses. */
public class AccountTalkTest extends AccountHost {

    @Test
    public void signedInUserSendsWhatTheyLike() {
        UActivityTalk talk = drawer(signedInHome(), ClientDrawerItem.Feedback);
        send(talk, 1, "Booking took me ten seconds");

        await(() -> App.string("CTOAST_GOTIT").equals(ShadowToast.getTextOfLatestToast()));
        JsonObject sent = last("ClientFeedBack");
        // The user ID is stored as a string.
        assertEquals("13", sent.get("UserID").getAsString());
        assertEquals("Like", sent.get("State").getAsString());
        assertEquals("Booking took me ten seconds", sent.get("Message").getAsString());
        // After sending, no section stays open, so the menu shows again.
        assertTrue("the form is cleared and the menu shown", !view(talk).hasOpen());
    }

    @Test
    public void shortTextIsRefusedAndAGuestAsksForHelpWithAScreenshot() throws IOException {
        UActivityTalk talk = drawer(guestHome(), ClientDrawerItem.Feedback);
        int before = StubServer.rows("ClientFeedBack").size();
        // A one-character message is refused right away, so the toast is checked without waiting
        // and no row is added.
        send(talk, 4, "?");
        assertEquals(App.string("CTOAST_TELL_US_MORE"), ShadowToast.getTextOfLatestToast());
        assertEquals(before, StubServer.rows("ClientFeedBack").size());

        File screenshot = new File(app().getCacheDir(), "screen.jpg");
        ImageIO.write(new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB), "jpg", screenshot);
        // Child 4 is the help section; its first DrawableTextIconLayout attaches a screenshot
        // through a chooser.
        all(view(talk).getChildAt(4), DrawableTextIconLayout.class).get(0).performClick();
        Intent chooser = shadowOf(talk).getNextStartedActivityForResult().intent;
        shadowOf(talk).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(screenshot)));
        // The attached screenshot shows as a view whose class is named ScreenshotView, so it is
        // matched by simple name.
        await(() -> all(view(talk).getChildAt(4), View.class).stream().anyMatch(v -> v.getClass().getSimpleName().equals("ScreenshotView")));

        send(talk, 4, "Where do I see my receipts?");
        await(() -> App.string("CTOAST_GOTIT").equals(ShadowToast.getTextOfLatestToast()));
        JsonObject sent = last("ClientFeedBack");
        // A guest's feedback carries the guest's own user ID, here 103.
        assertEquals("103", sent.get("UserID").getAsString());
        assertEquals("Help", sent.get("State").getAsString());
        // The screenshot is uploaded, and its path under clientHelp is stored in ImageUrls.
        assertTrue(sent.get("ImageUrls").getAsString(), sent.get("ImageUrls").getAsString().contains("/images/clientHelp/"));
    }

    @Test
    public void missingBusinessNeedsAValidPhoneAndCarriesItsCategory() {
        UActivityTalk talk = drawer(signedInHome(), ClientDrawerItem.Feedback);
        ((ViewGroup) view(talk).getChildAt(0)).getChildAt(0).performClick();
        ViewGroup missing = (ViewGroup) view(talk).getChildAt(5);
        List<EditText> fields = all(missing, EditText.class);
        fields.get(0).setText("Salon Dalia");
        // A two-digit phone is the only bad field here.
        fields.get(1).setText("12");
        fields.get(2).setText("Herzl 5, Haifa");
        fields.get(3).setText("Best haircut in town");
        all(missing, DrawableTextIconLayout.class).get(0).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Item 0 in the category dialog is chosen; the save button becomes visible only after a
        // category is picked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AnimatingActionButton save = all(missing, AnimatingActionButton.class).get(0);
        await(() -> save.getVisibility() == View.VISIBLE);

        save.performClick();
        await(() -> App.string("CTOAST_BAD_PHONE").equals(ShadowToast.getTextOfLatestToast()));
        // The bad phone blocks the send, so no recommended business row exists.
        assertTrue(StubServer.rows("RecommendedBusinesses").isEmpty());

        fields.get(1).setText("04-8123456");
        save.performClick();
        await(() -> App.string("CTOAST_GOTIT").equals(ShadowToast.getTextOfLatestToast()));
        JsonObject sent = last("RecommendedBusinesses");
        assertEquals("Salon Dalia", sent.get("Name").getAsString());
        // The row carries the ID of the first category the app holds, matching item 0 of the
        // dialog.
        assertEquals(App.config.getDataHolder().getCategories().get(0).getId(), sent.get("CategoryID").getAsLong());
        assertEquals(13, sent.get("UserID").getAsLong());
        // The row also gets the user's country symbol, IL here.
        assertEquals("IL", sent.get("CountrySymbol").getAsString());
    }

    /** Opens the main menu's line at index, types the text into its section and taps Send. */
    private static void send(UActivityTalk talk, int line, String message) {
        UActTalkMainView view = view(talk);
        ((ViewGroup) view.getChildAt(0)).getChildAt(line).performClick();
        ViewGroup section = (ViewGroup) view.getChildAt(new int[]{5, 2, 3, 1, 4}[line]);
        all(section, EditText.class).get(0).setText(message);
        all(section, AnimatingActionButton.class).get(0).performClick();
    }

    private static UActTalkMainView view(UActivityTalk talk) {
        // The screen holds a single UActTalkMainView, and every section is a direct child of it.
        return all(root(talk), UActTalkMainView.class).get(0);
    }
}
