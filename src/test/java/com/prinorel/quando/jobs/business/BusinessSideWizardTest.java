/*
 * Takes a newly signed-up business through every wizard stage in order, checking at each step both
 * the screen reached and what the stub server stored. newBusinessWizard() signs up from the
 * business side and returns the first stage. nextStage() presses Next and returns the next stage,
 * and a stage that stays put becomes an error naming that stage and the latest toast. The single
 * test fills the basic details, first failing with a bad email, then the location, steps through
 * the remaining stages unchanged, and ends at the finished dialog that leads to the business home.
 */
package com.prinorel.quando.jobs.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.business.BActivityHome;
import com.prinorel.quando.controller.activity.business.profile.BActivityChooseType;
import com.prinorel.quando.controller.activity.business.profile.BActivityWizardAdvanced;
import com.prinorel.quando.controller.activity.business.profile.BActivityWizardBasicDetails;
import com.prinorel.quando.controller.activity.business.profile.BActivityWizardDescription;
import com.prinorel.quando.controller.activity.business.profile.BActivityWizardEmployees;
import com.prinorel.quando.controller.activity.business.profile.BActivityWizardLocation;
import com.prinorel.quando.controller.activity.business.profile.BActivityWizardPictures;
import com.prinorel.quando.controller.activity.business.profile.BActivityWizardServices;
import com.prinorel.quando.interactor.business.profile.BusinessWizardInteractor;
import com.prinorel.quando.view.base.InputLine;
import com.prinorel.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The profile wizard of a new business, every stage in the order the app moves through them, from sign-up to its home. */
public class BusinessSideWizardTest extends BusinessSideHost {

    /** A new business signed up through the "make profile" button: the wizard's first stage. */
    static Activity newBusinessWizard() {
        Activity side = businessSideFromDrawer();
        clickText(side, App.string("CBUSINESSHELLO_MAKE"));
        // Two screens lie between the hello screen and sign-in; the name given here comes back
        // later as the prefilled user name.
        Activity code = signIn(next(next(side)), "050-9876543", "Ron Levi");
        clickText(code, App.string("BREG_SIGNIN"));
        // Two more screens after the code lead to the first stage, which the caller checks is the
        // basic details.
        return next(next(code));
    }

    static Activity nextStage(Activity stage) {
        clickText(stage, App.string("BPROFILE_BASIC_NEXT"));
        try {
            // A failing next() is rethrown with the stage's class name and the latest toast text,
            // so a stage that refused to move shows which one it was and what it last said.
            return next(stage);
        } catch (AssertionError e) {
            throw new AssertionError(stage.getClass().getSimpleName() + " stays; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void newBusinessWalksEveryStageToItsHome() {
        Activity basic = newBusinessWizard();
        assertEquals(BActivityWizardBasicDetails.class, basic.getClass());
        Object view = field(basic, "view");
        assertEquals("Ron Levi", BusinessSideHost.<InputLine>field(view, "userNameEdt").getText().toString());

        // clickable() is tapped rather than the type field itself, since the field may not take
        // the tap.
        clickable(BusinessSideHost.<android.view.View>field(view, "busTypeEdt")).performClick();
        Activity types = next(basic);
        assertEquals(BActivityChooseType.class, types.getClass());
        // The type row is matched by its "Barber | " prefix, and choosing it must finish the type
        // screen at once.
        clickText(types, "Barber | ");
        assertTrue(types.isFinishing());

        line(view, "busNameEdt", "Ron Cuts");
        line(view, "busPhoneEdt", "03-5551234");
        line(view, "userEmailEdt", "not-an-email");
        clickText(basic, App.string("BPROFILE_BASIC_NEXT"));
        awaitToast("BTOAST_PROFILE_BASIC_INVALID_EMAIL");
        // The rejected email must not create the business: no ServiceProviders row named "Ron
        // Cuts" exists yet.
        assertTrue(StubServer.rows("ServiceProviders").stream().noneMatch(r -> "Ron Cuts".equals(r.get("Name").getAsString())));

        line(view, "userEmailEdt", "ron@example.com");
        // Only a passing Next creates the business row, and the app is then signed in with its new
        // id.
        Activity location = nextStage(basic);
        assertEquals(BActivityWizardLocation.class, location.getClass());
        JsonObject business = StubServer.rows("ServiceProviders").stream().filter(r -> "Ron Cuts".equals(r.get("Name").getAsString())).findFirst().get();
        // The Barber choice is stored as TypeID 1.
        assertEquals(1, business.get("TypeID").getAsLong());
        assertTrue(App.config.getBusinessManager().isSignedIn());
        assertEquals(business.get("ServiceProviderID").getAsLong(), App.config.getBusinessManager().getBusinessId());

        // Location: the typed address is geocoded before the stage passes.
        line(field(location, "view"), "addressLine", "Jaffa Road 10");
        Activity hours = nextStage(location);
        // The address is checked on the app's business model and must read in its geocoded form,
        // with the city appended.
        assertEquals("Jaffa Road 10, Jerusalem", App.config.getBusinessManager().getBusinessUser().getBusiness().getAddress().address);
        Activity stage = hours;
        // The five remaining stages are passed with Next unchanged, and the loop checks they come
        // in the order Services, Pictures, Description, Employees, Advanced.
        for (Class<?> expected : new Class<?>[] {BActivityWizardServices.class, BActivityWizardPictures.class,
                BActivityWizardDescription.class, BActivityWizardEmployees.class, BActivityWizardAdvanced.class}) {
            stage = nextStage(stage);
            assertEquals(expected, stage.getClass());
        }
        // This is the row object fetched after the basic stage, so the hours must have been added
        // to that same object.
        assertTrue(business.has("ServiceProviderWorkHours"));

        // The last stage finishes the wizard: the finished splash leads to the home.
        clickText(stage, App.string("BPROFILE_ADVANCED_FINISH"));
        // Finishing shows a dialog over the advanced stage, so that stage is kept to read the
        // activity the dialog's line starts.
        Activity advanced = stage;
        String toProfile = App.string("BPROFILE_ADVANCED_TO_PROFILE");
        await(() -> finishedSplashLine(toProfile) != null);
        finishedSplashLine(toProfile).performClick();
        assertEquals(BActivityHome.class, next(advanced).getClass());
        // A last opened stage of -1 means no stage is recorded as open once the wizard is done.
        assertEquals(-1, BusinessWizardInteractor.getLastOpenedStage());
        // The wizard row reaching position "100" is polled for rather than asserted at once.
        await(() -> StubServer.rows("ServiceProviders_Wizard").stream().anyMatch(r -> "100".equals(r.get("wizardPosition").getAsString())));
    }

    /** The line of a shown dialog that reads the text. */
    static TextView finishedSplashLine(String text) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs can include dialogs that have since closed, so only those still
            // showing are searched.
            if (!d.isShowing()) continue;
            for (TextView t : all(d.getWindow().getDecorView(), TextView.class)) {
                // The full text must match exactly; the first match is returned, and the null
                // below is what keeps the caller polling.
                if (text.equals(t.getText().toString())) return t;
            }
        }
        return null;
    }
}
