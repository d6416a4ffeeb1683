package com.prinorel.quando.interactor.business.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.prinorel.quando.AppHost;
import com.prinorel.quando.Config;
import com.prinorel.quando.interactor.LauncherInteractor;
import com.prinorel.quando.interactor.business.BusinessLoginInteractor;
import com.prinorel.quando.interactor.business.profile.BusinessProfileDescriptionInteractor.ReturnValues;
import com.prinorel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;

/** The wizard's links and description stage, for the seed's business 77. */
public class BusinessProfileDescriptionInteractorTest extends AppHost {

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        assertTrue(new LauncherInteractor().launch());
        Config.get().getBusinessManager().login(77, 5);
        BusinessLoginInteractor.refetchBusiness();
    }

    @Test
    public void linksAreCheckedBeforeTheBusinessIsSaved() {
        BusinessProfileDescriptionInteractor stage = new BusinessProfileDescriptionInteractor();
        assertEquals(ReturnValues.InvalidUrl, stage.save("not a site", "facebook.com/dani", "Cuts"));
        // A valid website paired with a link on a non-Facebook host gives InvalidFBUrl.
        assertEquals(ReturnValues.InvalidFBUrl, stage.save("www.dani.co.il", "www.example.com/dani", "Cuts"));
        // Neither refused save reached the business: its website is still empty.
        assertEquals("", Config.get().getBusinessManager().getBusinessUser().getBusiness().getWebsiteUrl());

        assertEquals(ReturnValues.OK, stage.save(" www.dani.co.il ", "https://m.facebook.com/dani", " Cuts and shaves "));
        JsonObject saved = StubServer.rows("ServiceProviders").get(0);
        assertEquals("http://www.dani.co.il", saved.get("WebSiteURL").getAsString());
        assertEquals("https://m.facebook.com/dani", saved.get("FacebookURL").getAsString());
        assertEquals("Cuts and shaves", saved.get("Description").getAsString());
        // After this stage is saved, the wizard's last opened stage is 5.
        assertEquals(5, BusinessWizardInteractor.getLastOpenedStage());
    }
}
