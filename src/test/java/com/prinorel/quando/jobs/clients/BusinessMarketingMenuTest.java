/*
 * Drives the business app's drawer entries for feedback, sharing, about and the switch to the user
 * side, checking each outcome through toasts, recorded started intents, StubServer rows and the
 * business manager's flags. Each test starts from the business home screen and reaches its screen
 * through the inherited drawer helper. The sharing tests assert on the intent the activity tries
 * to start rather than following it into another app.
 */
package com.prinorel.quando.jobs.clients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.base.BusinessDrawerItem;
import com.prinorel.quando.controller.activity.business.BActivityAbout;
import com.prinorel.quando.controller.activity.business.BActivityHome;
import com.prinorel.quando.controller.activity.business.BActivityShare;
import com.prinorel.quando.controller.activity.business.BActivityTalkToQuando;
import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.quando.view.layout.client.UActShareMainView;
import com.prinorel.quando.view.layout.client.talk.UActTalkMainView;
import com.prinorel.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Talk to us, spread the word, about, share the profile, and the user side. */
public class BusinessMarketingMenuTest extends BusinessClientsHost {

    /**
     * Path that the share text for business 77 must end with. Both the drawer share and the home
     * screen's card are checked against it, so a change to how the link is built breaks both
     * tests.
     */
    private static final String PROFILE_URL = "/Facebook/ShareSP/77";

    @Test
    public void talkToUsSendsAnIdeaOfTwoLettersOrMore() {
        BActivityTalkToQuando talk = drawer(businessHome(), BusinessDrawerItem.TalkToQuando);
        // A one-character idea is below the two-letter minimum, so the too-short toast must show
        // and no BusinessFeedBacks row may exist. The row check can run at once because a refused
        // send writes nothing.
        talk.send(UActTalkMainView.TalkType.Idea, "x");
        assertEquals(App.string("BTOAST_TALK_TOO_SHORT"), ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.rows("BusinessFeedBacks").isEmpty());

        talk.send(UActTalkMainView.TalkType.Idea, "Evening hours please");
        // Sending completes asynchronously, so the test waits for the sent toast before counting
        // rows; counting first could still see zero.
        await(() -> App.string("BTOAST_TALK_SENT").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, StubServer.rows("BusinessFeedBacks").size());
        assertEquals("Evening hours please", StubServer.rows("BusinessFeedBacks").get(0).get("Message").getAsString());
        // The feedback is stored against service provider 77, the same business whose id ends
        // PROFILE_URL.
        assertEquals(77, StubServer.rows("BusinessFeedBacks").get(0).get("ServiceProviderID").getAsLong());
    }

    @Test
    public void spreadTheWordSharesTheProfileOnWhatsapp() {
        BActivityShare share = drawer(businessHome(), BusinessDrawerItem.SpreadTheWord);
        share.clickShare(UActShareMainView.Share.Whatsapp);
        // getNextStartedActivity pops the intent Robolectric recorded for the launch, so the share
        // is checked without any target app running.
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(PROFILE_URL));
    }

    @Test
    public void aboutShowsTheVersion() {
        BActivityAbout about = drawer(businessHome(), BusinessDrawerItem.About);
        assertTrue(shows(about, "v1.15.0"));
    }

    @Test
    public void facebookCardSharesTheProfileLink() {
        // Registers one text/plain ACTION_SEND handler with the shadow package manager, so the
        // share intent has a resolvable target. It is registered before the home screen opens and
        // before the card is clicked.
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.share";
        target.activityInfo.name = "Share";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
        BActivityHome home = businessHome();
        home.clickFacebookCard();
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(PROFILE_URL));
    }

    @Test
    public void userSideOpensTheUserHomeAndIsRememberedAsLastSeen() {
        BActivityHome home = businessHome();
        // Opening the business home marks the business app as last seen. Switching to the user
        // side must clear that flag while the business stays signed in.
        assertTrue(App.config.getBusinessManager().isLastSeenBusinessApp());
        UActivityHome user = drawer(home, BusinessDrawerItem.UserSide);
        // isFinishing being false shows the user home was created and left running, not closed
        // straight after launch.
        assertFalse(user.isFinishing());
        assertFalse(App.config.getBusinessManager().isLastSeenBusinessApp());
        assertTrue(App.config.getBusinessManager().isSignedIn());
    }
}
