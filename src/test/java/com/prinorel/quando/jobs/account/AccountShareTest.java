/*
 * Registers a browser as the only app able to open web links. It then checks where the Share and
 * About screens send the user: tweet and Facebook links go to the browser, and a share that needs
 * an absent app shows a tip toast. The About test checks the shown version, the homepage link, and
 * the terms dialog's WebView URL. Share rows are found by index inside UActShareMainView, so
 * reordering them breaks the tests.
 */
package com.prinorel.quando.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;

import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.base.ClientDrawerItem;
import com.prinorel.quando.controller.activity.user.UActivityAbout;
import com.prinorel.quando.controller.activity.user.UActivityShare;
import com.prinorel.quando.view.base.DrawableTextIconLayout;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.layout.client.UActShareMainView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Spreading the word and the about screen: the drawer's Share and About, handing on to the device's browser and apps. */
public class AccountShareTest extends AccountHost {

    /** The device has a web browser and nothing else (no Facebook, WhatsApp, mail or store app). */
    @Before
    public void installBrowser() {
        // The browser activity gets a VIEW filter for http and https, so that link intents resolve
        // to it and nothing else does.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    @Test
    public void guestTweetsTheAppLink() {
        UActivityShare share = drawer(guestHome(), ClientDrawerItem.Share);
        // Row 2 is Twitter; its tweet opens in the browser as a web intent.
        row(share, 2).performClick();
        Intent tweet = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        String url = tweet.getData().toString();
        // The URL carries the app's social link as the url parameter, followed by a text
        // parameter.
        assertTrue(url, url.startsWith("https://www.twitter.com/intent/tweet?url=" + App.string("CTEXTS_SOCIAL_LINK") + "&text="));
    }

    @Test
    public void missingAppsFallBackToTheWebOrATip() {
        UActivityShare share = drawer(guestHome(), ClientDrawerItem.Share);
        // Row 4 is "like us"; without a Facebook app it opens the Facebook page by its web
        // address.
        row(share, 4).performClick();
        assertEquals("https://www.facebook.com/" + App.string("GENERAL_FACEBOOK_PAGE_NAME"),
                shadowOf(share).getNextStartedActivity().getData().toString());

        // With checkActivities on, starting an intent that no activity resolves throws, so the
        // WhatsApp row must show the no-WhatsApp toast instead.
        shadowOf(app()).checkActivities(true);
        row(share, 0).performClick();
        assertEquals(App.string("CTOAST_NOWHATSAPP"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheVersionWebsiteAndTerms() {
        UActivityAbout about = drawer(guestHome(), ClientDrawerItem.About);
        // The About screen shows the app version as text.
        assertTrue(shows(root(about), "v1.15.0"));
        List<SuperImageView> links = all(root(about), SuperImageView.class).stream()
                .filter(View::hasOnClickListeners).collect(Collectors.toList());
        // Among the clickable images, the second one opens the homepage.
        links.get(1).performClick();
        assertEquals(App.string("GENERAL_HOMEPAGE"), shadowOf(about).getNextStartedActivity().getData().toString());

        // Tapping the terms text opens a dialog whose WebView loads the terms link.
        text(root(about), App.string("CABOUT_TEXT6")).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        WebView terms = all(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), WebView.class).get(0);
        assertEquals(App.string("GENERAL_TOS_LINK"), shadowOf(terms).getLastLoadedUrl());
    }

    /** The share screen's rows: WhatsApp, Facebook, Twitter, e-mail, like us, rate us. */
    private static DrawableTextIconLayout row(UActivityShare share, int index) {
        // Searching inside UActShareMainView keeps other DrawableTextIconLayouts on the screen out
        // of the index.
        return all(all(root(share), UActShareMainView.class).get(0), DrawableTextIconLayout.class).get(index);
    }
}
