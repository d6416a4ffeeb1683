/*
 * Drives each profile stage of the signed-in business from the profile portal: it changes a field
 * or two, saves, and then reads the stub server's tables for what was stored. Every test reaches
 * its stage through stage(), which goes from home to drawer row to portal row and checks the class
 * at each step, so a wrong navigation fails there and not in a later field lookup. Saving is
 * followed by a wait for the stage to finish, and the server rows are read only after that wait.
 * business() reads the first ServiceProviders row, so each test treats that row as the signed-in
 * business.
 */
package com.prinorel.quando.jobs.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonObject;
import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.base.BusinessDrawerItem;
import com.prinorel.quando.controller.activity.base.WizardStage;
import com.prinorel.quando.controller.activity.business.profile.BActivityProfilePortal;
import com.prinorel.quando.view.base.CurrencyInputLine;
import com.prinorel.quando.view.base.InputLine;
import com.prinorel.quando.view.impl.SlidingSwitch;
import com.prinorel.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/** The signed-in business's profile stages, opened from the profile portal to edit. */
public class BusinessSideProfileTest extends BusinessSideHost {

    /** The home's drawer row "profile", then the portal's row of the stage: the stage in edit mode. */
    static Activity stage(WizardStage stage) {
        // The drawer row is found by its localized title, so the lookup follows the string table
        // rather than a fixed text; the class check on the next line catches a row that opens
        // another screen.
        Activity portal = drawerRow(businessHome(), App.string(BusinessDrawerItem.Profile.getTitleKey()));
        assertEquals(BActivityProfilePortal.class, portal.getClass());
        // The portal row and the expected activity class both come from the same WizardStage
        // value, so one argument picks the row and says what it must open.
        clickText(portal, App.string(stage.getTitleKey()));
        Activity opened = next(portal);
        assertEquals(stage.getActivityClass(), opened.getClass());
        return opened;
    }


    /** Save closes a stage opened to edit. */
    static void save(Activity stage) {
        // The wait for isFinishing orders the test: callers read server rows only after the stage
        // has closed, so they never read a table before the save reaches it.
        clickText(stage, App.string("BPROFILE_BASIC_SAVE"));
        await(stage::isFinishing);
    }

    static JsonObject business() {
        // Only the first row of ServiceProviders is taken, so the signed-in business must be the
        // first row of the stub's table.
        return StubServer.rows("ServiceProviders").get(0);
    }

    @Test
    public void locationIsGeocodedAndSaved() {
        Activity location = stage(WizardStage.Location);
        line(field(location, "view"), "addressLine", "Dizengoff 50");
        save(location);
        // The business row holds only the address id, and the address text is read from the
        // Address table by that id; findFirst().get() throws if the saved id has no row there.
        long id = business().get("AddressID").getAsLong();
        JsonObject address = StubServer.rows("Address").stream().filter(a -> a.get("AddressID").getAsLong() == id).findFirst().get();
        // The typed "Dizengoff 50" must come back as "Dizengoff 50, Tel Aviv", so the stored
        // address is the geocoded form and not the raw line.
        assertEquals("Dizengoff 50, Tel Aviv", address.get("Address").getAsString());
    }

    @Test
    public void openHoursSaveAlwaysOpen() {
        Activity hours = stage(WizardStage.OpenHours);
        // The first SlidingSwitch on the screen is taken as the always-open toggle; a switch
        // placed before it would change what this click toggles.
        first(hours, SlidingSwitch.class).performClick();
        save(hours);
        // The flag is read from the nested ServiceProviderWorkHours object of the business row,
        // not from a top-level field.
        assertTrue(business().getAsJsonObject("ServiceProviderWorkHours").get("Is247Business").getAsBoolean());
    }

    @Test
    public void descriptionAndLinksAreSaved() {
        Activity description = stage(WizardStage.Description);
        Object view = field(description, "view");
        // The site line is changed as well but never asserted, so the save has to go through with
        // both fields edited.
        line(view, "siteLine", "www.dani.co.il");
        type(field(view, "text"), "Cuts and shaves");
        save(description);
        assertEquals("Cuts and shaves", business().get("Description").getAsString());
    }

    /** The list stage's plus button. */
    static void plus(Activity on) {
        // The plus control is the first of the views all() gathers from plusText that has a click
        // listener, so a listener on a child of plusText is still found; get() fails if none has
        // one, and idle() lets the click's posted work run.
        all(BusinessSideHost.<View>field(field(on, "view"), "plusText"), View.class).stream()
                .filter(View::hasOnClickListeners).findFirst().get().performClick();
        idle();
    }

    @Test
    public void servicesAreEditedAndNoMoreCanBeAdded() {
        Activity services = stage(WizardStage.Services);
        // Both of the barber type's services are offered already.
        plus(services);
        // Here no service is left to add, so plus shows a toast instead of opening a details
        // screen.
        awaitToast("BTOAST_PROFILE_SERVICES_NO_MORE");

        clickText(services, "Haircut");
        Activity details = next(services);
        CurrencyInputLine price = field(field(details, "view"), "priceRangeLine");
        // The price is typed into the currency line's inner edit field, not into the line itself.
        type(field(price, "edt"), "75");
        clickText(details, App.string("BPROFILE_BASIC_SAVE"));
        await(details::isFinishing);
        // Row 900 is the one expected to be the haircut; its price is compared by prefix, so both
        // "75" and "75.00" pass.
        JsonObject haircut = StubServer.rows("ServiceProviderServices").stream()
                .filter(r -> r.get("ServiceProviderServiceID").getAsLong() == 900).findFirst().get();
        assertTrue(haircut.get("Price").getAsString().startsWith("75"));
    }

    @Test
    public void employeeWithANewPhoneIsAddedAsASlotWithTheServices() {
        Activity employees = stage(WizardStage.Employees);
        // Unlike services, plus opens a details screen here, because the employee list can still
        // grow.
        plus(employees);
        Activity details = next(employees);
        Object view = field(details, "view");
        line(view, "nameLine", "Noa Bar");
        line(view, "phoneLine", "050-4444444");
        line(view, "emailLine", "noa@example.com");
        // This first continue uses the phone of an existing employee, so it must be refused with a
        // toast while the screen stays open with its typed fields.
        clickText(details, App.string("BREG_CONTINUE"));
        // The phone of the employee Avi.
        awaitToast("BTOAST_EMPL_ALREADY");
        // Only the phone is changed before the second try; the name and email typed before are
        // reused.
        line(view, "phoneLine", "052-7777777");

        clickText(details, App.string("BREG_CONTINUE"));
        await(details::isFinishing);
        JsonObject slot = StubServer.rows("ServiceProviderSlots").stream()
                .filter(r -> r.has("Name") && "Noa Bar".equals(r.get("Name").getAsString())).findFirst().get();
        // The new slot must belong to business 77, the id the stub data gives the signed-in
        // business.
        assertEquals(77, slot.get("ServiceProviderID").getAsLong());
        // A new employee gives every service of the business that is not recurring (the haircut is, at Avi's).
        assertEquals(901, StubServer.rows("ServiceProviderSlotServices").stream().filter(r -> r.get("SlotID").getAsLong() == slot.get("SlotID").getAsLong())
                .reduce((a, b) -> { throw new AssertionError("one relation"); }).get().get("ServiceProviderServiceID").getAsLong());
    }

    @Test
    public void bankAccountIsCreatedAndSetOnTheBusiness() {
        Activity advanced = stage(WizardStage.Advanced);
        BusinessSideHost.<View>field(field(advanced, "view"), "bankLine").performClick();
        Activity bank = next(advanced);
        Object view = field(bank, "view");
        // The name line is expected to be filled with "Leumi" before anything is typed.
        assertEquals("Leumi", BusinessSideHost.<InputLine>field(view, "nameLine").getText().toString());
        line(view, "numLine", "7654321");
        line(view, "beneficiaryLine", "Dani Barber");
        clickText(bank, App.string("BPROFILE_BASIC_SAVE"));
        await(bank::isFinishing);
        // The new account is expected as the second row of ServiceProviderBankAccounts, after the
        // one already there.
        JsonObject account = StubServer.rows("ServiceProviderBankAccounts").get(1);
        assertEquals(7654321, account.get("AccountNumber").getAsLong());
        // The business row's AccountID must point at the new account, so saving both creates the
        // account and links it to the business.
        assertEquals(account.get("AccountID").getAsLong(), business().get("AccountID").getAsLong());
    }

    @Test
    public void logoPickedFromTheGalleryIsUploadedAndSaved() throws Exception {
        Activity pictures = stage(WizardStage.Pictures);
        BusinessSideHost.<View>field(field(pictures, "view"), "logoTitle").performClick();
        // The logo click starts an activity for a result, and its intent is kept so the result can
        // be delivered back to that same request.
        Intent chooser = shadowOf(pictures).getNextStartedActivityForResult().intent;
        File picked = new File(pictures.getCacheDir(), "picked.png");
        // A real 100x100 PNG is written to the cache dir so the picked file can be opened and
        // decoded like a gallery image.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(pictures).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Upload and save are polled until the business row's LogoURL holds an images path; the
        // first has() guards against the field being absent.
        await(() -> business().has("LogoURL") && business().get("LogoURL").getAsString().contains("/images/"));
        // The app's in-memory business must carry such a URL too, so the local model is updated
        // along with the server row.
        assertTrue(App.config.getBusinessManager().getBusinessUser().getBusiness().getLogoUrl().contains("/images/"));
    }
}
