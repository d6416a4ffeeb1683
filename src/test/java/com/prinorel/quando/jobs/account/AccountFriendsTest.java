/*
 * Signs in user 12, sets the Facebook account that login returns, and taps the home Facebook card
 * to open the friends screen. The test checks the linked profile row on the server and waits for
 * the friend list to load. It then filters the list by typed text, opens a friend's profile, and
 * checks that the invite goes out through a system chooser carrying the app link.
 */
package com.prinorel.quando.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prinorel.quando.controller.activity.user.UActivityFriendDetails;
import com.prinorel.quando.controller.activity.user.UActivityFriends;
import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.quando.model.FacebookFriend;
import com.prinorel.quando.view.base.InputLine;

import org.junit.Test;

/** Dana (user 12, Facebook account 1001) connects from the home Facebook card and sees her friends, a friend's profile, and invites. */
public class AccountFriendsTest extends AccountHost {

    @Test
    public void userConnectsFacebookAndOpensAFriend() {
        UActivityHome home = signedInHome("052-1111111", "Dana Levi");
        // This system property chooses the Facebook account the login returns, and AccountHost
        // clears it after each test.
        System.setProperty("quando.facebook.account", "1001");
        home.clickFacebookCard();
        UActivityFriends friends = (UActivityFriends) next(home);
        assertEquals("1001", last("FacebookUsers").get("FacebookProfileID").getAsString());
        ListView list = all(root(friends), ListView.class).get(0);
        // Once the friends load, the adapter holds four rows; only positions 1 and 2 are checked
        // by name.
        await(() -> list.getAdapter().getCount() == 4);
        ListAdapter rows = list.getAdapter();
        assertEquals("Noa Mizrahi", ((FacebookFriend) rows.getItem(1)).getFullName());
        assertEquals("Yossi Cohen", ((FacebookFriend) rows.getItem(2)).getFullName());

        all(root(friends), InputLine.class).get(0).getEditText().setText("yos");
        // Typing "yos" into the search line narrows the adapter to three rows.
        await(() -> list.getAdapter().getCount() == 3);

        // Tapping the view built for position 1 must open the details screen of the friend the
        // filter matched.
        rows.getView(1, null, list).performClick();
        UActivityFriendDetails details = (UActivityFriendDetails) next(friends);
        await(() -> shows(root(details), "Yossi Cohen"));

        friends.clickInvite();
        // The invite is wrapped in ACTION_CHOOSER; the shared text sits in the inner intent's
        // EXTRA_TEXT.
        Intent invite = shadowOf(friends).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, invite.getAction());
        assertTrue(invite.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("https://fb.me/APP_LINK_ID"));
    }
}
