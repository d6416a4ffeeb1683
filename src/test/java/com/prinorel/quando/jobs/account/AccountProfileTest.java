/*
 * Opens MyProfile from a signed-in home and works its fields by position. It checks what a save
 * writes to user 13's server row and to the app's own user. Separate tests cover refused names and
 * e-mails, a gallery photo upload, and connecting Facebook from the profile. Two more open the
 * address screen through the profile's address row and check whether an address row is stored and
 * linked.
 */
package com.prinorel.quando.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.base.ClientDrawerItem;
import com.prinorel.quando.controller.activity.user.UActivityProfile;
import com.prinorel.quando.controller.activity.user.UActivityProfileAddress;
import com.prinorel.quando.view.base.ArrowInputLine;
import com.prinorel.quando.view.base.DrawableTextIconLayout;
import com.prinorel.quando.view.base.InputLine;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.layout.client.profile.UActProfileView;
import com.prinorel.stubserver.StubServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** Edit my profile, set my home address: from the drawer's MyProfile, saved on the user's row. */
public class AccountProfileTest extends AccountHost {

    @Test
    public void userChangesNameEmailAndBirthday() {
        UActivityProfile profile = drawer(signedInHome(), ClientDrawerItem.MyProfile);
        // Field order on this screen: 0 full name, 2 e-mail, 3 birthday; field 1 is left
        // untouched.
        List<EditText> fields = all(root(profile), EditText.class);
        assertEquals("Yossi Cohen", fields.get(0).getText().toString());
        fields.get(0).setText("Yosef Cohen");
        fields.get(2).setText("yosef@example.com");
        // The fourth InputLine is the birthday, and tapping it opens a date picker dialog.
        all(root(profile), InputLine.class).get(3).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months start at zero, so 4 is May; the field then shows it as 20.05.85 (day,
        // month, two-digit year).
        all(picker.getWindow().getDecorView(), DatePicker.class).get(0).updateDate(1985, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "20.05.85".equals(fields.get(3).getText().toString()));

        all(root(profile), AnimatingActionButton.class).get(0).performClick();
        await(() -> App.string("CTOAST_CHANGES_SAVED").equals(ShadowToast.getTextOfLatestToast()));
        JsonObject user = user(USER);
        // The server row's Name holds the first word of the new full name, while the app's user
        // keeps the full name.
        assertEquals("Yosef", user.get("Name").getAsString());
        assertEquals("yosef@example.com", user.get("EMail").getAsString());
        // startsWith allows the stored date to carry a time after the day.
        assertTrue(user.get("DateOfBirth").getAsString().startsWith("1985-05-20"));
        assertEquals("Yosef Cohen", App.config.getUserManager().getUser().getFullName());
    }

    @Test
    public void badNameOrEmailIsRefusedAndNothingSent() {
        UActivityProfile profile = drawer(signedInHome(), ClientDrawerItem.MyProfile);
        List<EditText> fields = all(root(profile), EditText.class);
        AnimatingActionButton save = all(root(profile), AnimatingActionButton.class).get(0);
        // A one-word name is refused with the missing-name toast.
        fields.get(0).setText("Yossi");
        save.performClick();
        await(() -> App.string("CTOAST_MISSING_NAME").equals(ShadowToast.getTextOfLatestToast()));

        fields.get(0).setText("Yossi Cohen");
        // An e-mail with nothing after the @ is refused.
        fields.get(2).setText("yossi@");
        save.performClick();
        await(() -> App.string("CTOAST_EMAIL_BAD").equals(ShadowToast.getTextOfLatestToast()));
        // The seeded empty e-mail is unchanged, so neither refused save reached the server.
        assertEquals("", user(USER).get("EMail").getAsString());
    }

    @Test
    public void userPicksAPhotoFromTheGallery() throws IOException {
        UActivityProfile profile = drawer(signedInHome(), ClientDrawerItem.MyProfile);
        // The test writes a real 60x60 JPEG into the cache so that the app has an image file it
        // can decode and upload.
        File photo = new File(app().getCacheDir(), "me.jpg");
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Inside the profile view, the picture is the one SuperImageView with a click listener.
        SuperImageView picture = all(all(root(profile), UActProfileView.class).get(0), SuperImageView.class).stream()
                .filter(View::hasOnClickListeners).findFirst().get();
        picture.performClick();
        // Tapping the picture starts a chooser for a result; the test answers it with the file's
        // URI as if the user had picked it.
        Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The private imageUrl field is read by reflection; the upload is done once it holds a
        // usersLogo path.
        await(() -> String.valueOf((Object) ReflectionHelpers.getField(picture, "imageUrl")).contains("/images/usersLogo/"));

        all(root(profile), AnimatingActionButton.class).get(0).performClick();
        await(() -> App.string("CTOAST_CHANGES_SAVED").equals(ShadowToast.getTextOfLatestToast()));
        String image = user(USER).get("Image").getAsString();
        // The image path reaches the user row only after Save.
        assertTrue(image, image.contains("/images/usersLogo/"));
    }

    @Test
    public void userConnectsFacebookFromTheProfile() {
        UActivityProfile profile = drawer(signedInHome("052-1111111", "Dana Levi"), ClientDrawerItem.MyProfile);
        // Selects Facebook account 1001 for the login before the connect row is tapped.
        System.setProperty("quando.facebook.account", "1001");
        // The first DrawableTextIconLayout in the profile view is the Facebook connect row.
        all(all(root(profile), UActProfileView.class).get(0), DrawableTextIconLayout.class).get(0).performClick();
        // The connection is done once user 13 appears among the friend IDs the app holds for this
        // account.
        await(() -> App.config.getDataHolder().getFacebookData().getFriendIds().contains(13L));
        // User 12's row gets an image path built from the Facebook profile ID.
        assertTrue(user(12).get("Image").getAsString().endsWith("images/facebook/1001.jpg"));
        assertEquals("1001", last("FacebookUsers").get("FacebookProfileID").getAsString());
    }

    @Test
    public void userSetsHomeAddressFromTheProfile() {
        UActivityProfileAddress address = addressScreen(drawer(signedInHome(), ClientDrawerItem.MyProfile));
        List<EditText> fields = all(root(address), EditText.class);
        // A street with a house number; field 3 is the floor.
        fields.get(0).setText("Jaffa Road 10");
        fields.get(3).setText("3");
        all(root(address), AnimatingActionButton.class).get(0).performClick();
        await(address::isFinishing);

        JsonObject saved = last("Address");
        // The saved address has a city added after the typed street, which the user did not enter.
        assertEquals("Jaffa Road 10, Jerusalem", saved.get("Address").getAsString());
        assertEquals("3", saved.get("Floor").getAsString());
        // The user row is pointed at the new address row's ID.
        assertEquals(saved.get("AddressID").getAsLong(), user(USER).get("AddressID").getAsLong());
    }

    @Test
    public void addressWithoutNumberOrNotFoundIsNotSaved() {
        UActivityProfileAddress address = addressScreen(drawer(signedInHome(), ClientDrawerItem.MyProfile));
        // Rows are counted first, so the end of the test can show that neither attempt added one.
        int before = StubServer.rows("Address").size();
        EditText street = all(root(address), EditText.class).get(0);
        AnimatingActionButton save = all(root(address), AnimatingActionButton.class).get(0);
        // A street without a number is refused with its own toast before any lookup.
        street.setText("Jaffa Road");
        save.performClick();
        await(() -> App.string("BTOAST_ADDRESS_NO_NUMBER").equals(ShadowToast.getTextOfLatestToast()));

        // An address that cannot be found gives no toast to wait for, so the test waits a fixed
        // two seconds and then checks that nothing happened.
        street.setText("Nowhere Street 99");
        save.performClick();
        long end = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > end);
        assertTrue("the screen stays open", !address.isFinishing());
        assertEquals(before, StubServer.rows("Address").size());
    }

    /** The profile's address row opens the address screen. */
    private static UActivityProfileAddress addressScreen(UActivityProfile profile) {
        // The first ArrowInputLine on the profile is the address row.
        all(root(profile), ArrowInputLine.class).get(0).performClick();
        return (UActivityProfileAddress) next(profile);
    }
}
