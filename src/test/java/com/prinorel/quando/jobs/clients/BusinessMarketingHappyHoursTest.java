/*
 * Opens the Happy Hours list as business 77 and checks the running promotion. Its card shows 20%,
 * and adding another is refused with a toast. Stopping it from the details screen finishes that
 * screen and sets the first BusinessPromotions row's ToTime no later than now.
 */
package com.prinorel.quando.jobs.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.base.BusinessDrawerItem;
import com.prinorel.quando.controller.activity.business.happy.BActivityHappyHourDetails;
import com.prinorel.quando.controller.activity.business.happy.BActivityHappyHours;
import com.prinorel.quando.view.layout.business.happy.ActivePromtionCard;
import com.prinorel.stubserver.StubServer;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The happy hours, one active at a time, and stopping it. */
public class BusinessMarketingHappyHoursTest extends BusinessClientsHost {

    @Test
    public void activeHappyHourIsShownAndStopped() {
        BActivityHappyHours list = drawer(businessHome(), BusinessDrawerItem.HappyHours);
        ActivePromtionCard active = first(list.getWindow().getDecorView(), ActivePromtionCard.class);
        // The promotion loads asynchronously, so the test waits until the card is visible and
        // shows the discount.
        await(() -> active.getVisibility() == View.VISIBLE && shows(list, "20%"));

        // Only one may run at a time.
        list.clickPlus();
        // The refusal toast is checked straight away, with no wait.
        assertEquals(App.string("BTOAST_HAPPY_ONLY_ONE"), ShadowToast.getTextOfLatestToast());

        list.clickActivePromotion();
        BActivityHappyHourDetails details = (BActivityHappyHourDetails) next(list);
        details.clickStop();
        await(details::isFinishing);
        assertEquals(App.string("BTOAST_HAPPY_STOPPED"), ShadowToast.getTextOfLatestToast());
        JsonObject promotion = StubServer.rows("BusinessPromotions").get(0);
        // Comparing with now plus one second accepts an end time set to the moment of stopping,
        // with slack for the clock moving before the check.
        assertTrue(DateTime.parse(promotion.get("ToTime").getAsString()).isBefore(DateTime.now().plusSeconds(1)));
    }
}
