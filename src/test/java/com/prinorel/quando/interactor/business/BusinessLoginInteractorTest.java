/*
 * Checks BusinessLoginInteractor's two steps, loginPhone then loginCode, against the StubServer
 * seed, and the BusinessManager state each leaves. loginPhone must succeed first: it decides
 * whether the phone belongs to an existing business and leads to an SMS row, whose code smsCode
 * reads back for loginCode. An existing business ends signed in and launched, with wizard stage
 * -1. A new one ends with a named user who is not signed in, and the wizard at stage 0.
 */
package com.prinorel.quando.interactor.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.prinorel.quando.AppHost;
import com.prinorel.quando.Config;
import com.prinorel.quando.config.BusinessManager;
import com.prinorel.quando.interactor.LauncherInteractor;
import com.prinorel.quando.interactor.business.profile.BusinessWizardInteractor;
import com.prinorel.stubserver.StubServer;


import org.junit.Before;
import org.junit.Test;

/** Business sign-in by slot phone and SMS code, against the stand-in server's seed. */
public class BusinessLoginInteractorTest extends AppHost {

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        assertTrue(new LauncherInteractor().launch());
    }

    /**
     * Takes the code from the last SMS row for the phone, since a phone asked for twice has
     * several rows. get() throws if no SMS was sent. The phone must be given in the +972 form the
     * server stores, not the form typed in.
     */
    static String smsCode(String phone) {
        return StubServer.rows("SMS").stream().filter(r -> phone.equals(r.get("Phone").getAsString()))
                .reduce((a, b) -> b).get().get("Code").getAsString();
    }

    @Test
    public void existingBusinessOnNewDeviceSignsInAndSkipsTheWizard() {
        BusinessLoginInteractor login = new BusinessLoginInteractor();
        // "12" is refused as a phone number. The local form 050-1234567 is accepted and matched to
        // the seed's business, Dani.
        assertFalse(login.loginPhone("12"));
        assertTrue(login.loginPhone("050-1234567"));
        assertFalse(login.isNewBusiness());
        assertEquals("Dani", login.getBusinessUser().getName());

        BusinessManager manager = Config.get().getBusinessManager();
        // A wrong code returns InvalidCode and leaves the manager signed out, and the right code
        // still works afterwards.
        assertEquals(BusinessLoginInteractor.ReturnValues.InvalidCode, login.loginCode("wrong"));
        assertFalse(manager.isSignedIn());

        // 050-1234567 is stored as +972501234567: the leading 0 is replaced by the country code
        // 972.
        assertEquals(BusinessLoginInteractor.ReturnValues.OK, login.loginCode(smsCode("+972501234567")));
        assertEquals(77, manager.getBusinessId());
        assertEquals(5, manager.getSlotId());
        assertTrue(manager.isSignedInAndLaunched());
        // The reloaded business carries its services, joined to the subservice list.
        assertNotNull(manager.getBusinessUser().getBusiness().getBusinessSubservice(900).getSubservice());
        // -1 shows that no wizard stage is opened for an existing business.
        assertEquals(-1, BusinessWizardInteractor.getLastOpenedStage());
    }

    @Test
    public void newBusinessNeedsANameAndStartsAtTheFirstWizardStage() {
        // A business finished on this device earlier must not hide the new one's wizard.
        Config.get().getLocalStorage().save("BusinessWizardInteractor_LastStage", "Completed");
        BusinessLoginInteractor login = new BusinessLoginInteractor();
        assertTrue(login.loginPhone("0509876543"));
        assertTrue(login.isNewBusiness());
        String code = smsCode("+972509876543");

        // A single name is refused with MissingLastName, and a code with an extra digit with
        // InvalidCode. Neither uses up the code, which succeeds on the next call.
        assertEquals(BusinessLoginInteractor.ReturnValues.MissingLastName, login.loginCode("Ron", code));
        assertEquals(BusinessLoginInteractor.ReturnValues.InvalidCode, login.loginCode("Ron Levi", code + "1"));
        assertEquals(BusinessLoginInteractor.ReturnValues.OK, login.loginCode("Ron Levi", code));

        BusinessManager manager = Config.get().getBusinessManager();
        // The new business is not yet signed in. Its user holds the name and the +972 phone, and
        // its business id is 0.
        assertFalse(manager.isSignedIn());
        assertEquals("Ron Levi", manager.getBusinessUser().getName());
        assertEquals("+972509876543", manager.getBusinessUser().getPhone());
        assertEquals(0, manager.getBusinessUser().getBusiness().getId());
        // Stage 0 is set even though Completed was saved as the last stage above.
        assertEquals(0, BusinessWizardInteractor.getLastOpenedStage());
    }
}
