/*
 * Puts an unread marketing message for user 13 on the server before sign-in, so that the home
 * loads it as a card titled with its custom title. Tapping the card's parent view opens the
 * message screen, which must show the message body, set the read flag, and close from its read
 * button.
 */
package com.prinorel.quando.jobs.account;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.quando.controller.activity.user.UActivityMarketingMessage;
import com.prinorel.stubserver.StubServer;

import org.junit.Test;

/** A business's marketing message shows as a home card; opening it shows the message and marks it read. */
public class AccountMessageTest extends AccountHost {

    @Test
    public void userReadsABusinessMessageFromHome() {
        // The message is added before signedInHome so that the home's first load already includes
        // it.
        JsonObject message = JsonParser.parseString("{MessageID:501,MarketingCardID:1,ServiceProviderID:77,ServiceProviderName:'Dani Barber',"
                + "PersonalMesssage:'Twenty percent off all week',CustomTitle:'Hello from Dani',UserID:13,IsRead:false}").getAsJsonObject();
        StubServer.rows("MarketingMessages").add(message);
        UActivityHome home = signedInHome();
        // The card appears only after the home has fetched its messages, hence the wait.
        await(() -> shows(root(home), "Hello from Dani"));

        ((View) text(root(home), "Hello from Dani").getParent()).performClick();
        UActivityMarketingMessage read = (UActivityMarketingMessage) next(home);
        assertTrue(shows(root(read), "Twenty percent off all week"));
        // This polls the very object added to the server rows, so the read mark must be written
        // into that row in place.
        await(() -> message.get("IsRead").getAsBoolean());

        // The read button closes the message screen right away.
        text(root(read), App.string("BPROFILE_BASIC_READ")).performClick();
        assertTrue(read.isFinishing());
    }
}
