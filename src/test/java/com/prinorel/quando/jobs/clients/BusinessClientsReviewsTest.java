/*
 * Checks the business side's review flow against the stub server. From the Comments drawer list,
 * the first BusinessRank item is opened, then a reply is first refused and then saved. The stub's
 * first Q_Ranks row is held as one JsonObject and read again after each step, so the asserts see
 * the server's changes to that same object.
 */
package com.prinorel.quando.jobs.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.base.BusinessDrawerItem;
import com.prinorel.quando.controller.activity.business.comments.BActivityCommentReply;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** See reviews, and reply to one. */
public class BusinessClientsReviewsTest extends BusinessClientsHost {

    @Test
    public void reviewsListOpensTheReplyAndTheReplyIsSaved() {
        Activity comments = drawer(businessHome(), BusinessDrawerItem.Comments);
        // The list can hold items other than BusinessRank and loads asynchronously, so the test
        // waits until a review appears.
        await(() -> items(comments).stream().anyMatch(BusinessRank.class::isInstance));
        BusinessRank rank = (BusinessRank) items(comments).stream().filter(BusinessRank.class::isInstance).findFirst().get();
        assertEquals("Great haircut", rank.getUserComment());
        assertFalse(rank.isReadByBusiness());

        // Opening a review marks it read on the server.
        tapRow(comments, rank);
        BActivityCommentReply reply = (BActivityCommentReply) next(comments);
        JsonObject stored = StubServer.rows("Q_Ranks").get(0);
        // The read flag is set by a server call, so the test waits for it.
        await(() -> stored.get("IsReadByServiceProvider").getAsBoolean());

        // A reply of one letter is refused; a real one is saved and closes the screen.
        EditText field = first(reply.getWindow().getDecorView(), EditText.class);
        field.setText("x");
        text(reply.getWindow().getDecorView(), App.string("GENERAL_SAVE")).performClick();
        await(() -> App.string("BTOAST_APT_INVALID_REPLY").equals(ShadowToast.getTextOfLatestToast()));
        // The refused reply leaves the stored reply empty.
        assertEquals("", stored.get("ServiceProviderReply").getAsString());

        field.setText("Thanks, see you soon");
        text(reply.getWindow().getDecorView(), App.string("GENERAL_SAVE")).performClick();
        await(reply::isFinishing);
        assertEquals("Thanks, see you soon", stored.get("ServiceProviderReply").getAsString());
        // Saving a reply leaves IsReadByClient false and keeps IsReadByServiceProvider true.
        assertFalse(stored.get("IsReadByClient").getAsBoolean());
        assertTrue(stored.get("IsReadByServiceProvider").getAsBoolean());
    }
}
