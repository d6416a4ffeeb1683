/*
 * Tests the screens reached from a business profile: the pictures list and its image viewer, the
 * reviews list with read marking, the coverage areas, and the Facebook friends who favour the
 * business. Each test opens a profile with the BusinessProfileJobsTest helpers and taps a shown
 * view. It takes the started screen with next and waits with await for loaded content. It then
 * asserts on views or on stub server rows fetched with row. The @After method clears the Facebook
 * state that one test sets, so later tests start with no Facebook login.
 */
package com.prinorel.quando.jobs.profile;

import static com.prinorel.quando.jobs.profile.BusinessProfileJobsTest.all;
import static com.prinorel.quando.jobs.profile.BusinessProfileJobsTest.ofType;
import static com.prinorel.quando.jobs.profile.BusinessProfileJobsTest.openProfile;
import static com.prinorel.quando.jobs.profile.BusinessProfileJobsTest.row;
import static com.prinorel.quando.jobs.profile.BusinessProfileJobsTest.shown;
import static com.prinorel.quando.jobs.profile.BusinessProfileJobsTest.signIn;
import static com.prinorel.quando.jobs.profile.BusinessProfileJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.AccessToken;
import com.prinorel.quando.App;
import com.prinorel.quando.AppHost;
import com.prinorel.quando.controller.activity.user.UActivityBusinessComments;
import com.prinorel.quando.controller.activity.user.UActivityBusinessCoverageAreas;
import com.prinorel.quando.controller.activity.user.UActivityBusinessFriendFavs;
import com.prinorel.quando.controller.activity.user.UActivityBusinessPics;
import com.prinorel.quando.controller.activity.user.UActivityBusinessProfile;
import com.prinorel.quando.controller.activity.user.UActivityBusinessSingleComment;
import com.prinorel.quando.controller.activity.user.UActivityFriendDetails;
import com.prinorel.quando.interactor.FacebookInteractor;
import com.prinorel.quando.request.image.UploadImage;

import org.junit.After;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** Pictures, reviews, coverage areas and friends who favour a business, opened from its profile. */
public class BusinessProfileScreensTest extends AppHost {

    @After
    public void signOutOfFacebook() {
        // Drops the token that facebookFriendsWhoFavourTheBusiness installs; without this, later
        // tests would see a Facebook login.
        AccessToken.setCurrentAccessToken(null);
        // Removes the account property set by the same test.
        System.clearProperty("quando.facebook.account");
    }

    @Test
    public void picturesOpenFromTheProfileAndATapShowsTheImageInAViewer() throws Exception {
        // The profile is opened once before upload runs, because upload goes through App.config's
        // network.
        openProfile(78);
        // the business's two pictures, uploaded as its profile wizard does
        String first = upload(), second = upload();
        // Stores the two returned names as a JSON array string, for example ["a","b"], on business
        // 78's row. The second openProfile then loads both pictures.
        row("ServiceProviders", "ServiceProviderID", "78").addProperty("CoverImagesSerialized", "[\"" + first + "\",\"" + second + "\"]");
        UActivityBusinessProfile profile = openProfile(78);
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter images = new IntentFilter(Intent.ACTION_VIEW);
        images.addDataType("image/*");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(viewer, images);

        tap(shown(profile, App.string("CBIZPROFILE_TO_ALL_PIC")));
        UActivityBusinessPics pics = (UActivityBusinessPics) next(profile);
        // Exactly two shown cards are expected, one for each uploaded name.
        await(() -> cards(pics) == 2);

        // skip(1) picks the second BusinessSingleImageCard in the window's view tree, so the pager
        // opens on a page other than the first.
        tap(all(pics.getWindow().getDecorView()).stream().filter(v -> v.getClass().getSimpleName().equals("BusinessSingleImageCard")).skip(1).findFirst().get());
        // page stays null until the pager has laid out the page at its current scroll position.
        await(() -> page(pics) != null);
        page(pics).performClick();
        await(() -> shadowOf(pics).peekNextStartedActivity() != null);
        Intent view = shadowOf(pics).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The intent's data path names a local file; a length above zero shows the picture was
        // written to disk before being handed to the viewer.
        File file = new File(view.getData().getPath());
        assertTrue(file.length() > 0);
    }

    @Test
    public void reviewsListAndTheAuthorsOwnReviewIsMarkedRead() {
        // User 13 is the author of review 1, so this reader should mark it read.
        signIn(13);
        // Resets the review to unread, so the later wait proves that opening it changed the row.
        row("Q_Ranks", "RankID", "1").addProperty("IsReadByClient", false);
        UActivityBusinessProfile profile = openProfile(77);
        tap(shown(profile, App.string("CBIZPROFILE_TO_ALL_COMMENTS")));
        UActivityBusinessComments comments = (UActivityBusinessComments) next(profile);
        await(() -> shown(comments, "Great haircut") != null);

        tap(shown(comments, "Great haircut"));
        UActivityBusinessSingleComment single = (UActivityBusinessSingleComment) next(comments);
        assertNotNull(shown(single, "Great haircut"));
        // The edit option is expected only for the review's author.
        assertNotNull(shown(single, App.string("CFEEDBACK_EDIT")));
        // Marking happens in the background, so this waits for the server row's flag to become
        // true.
        await(() -> row("Q_Ranks", "RankID", "1").get("IsReadByClient").getAsBoolean());
    }

    @Test
    public void someoneElsesReviewIsNotMarkedRead() {
        // User 12 did not write review 1, so opening it must leave it unread.
        signIn(12);
        row("Q_Ranks", "RankID", "1").addProperty("IsReadByClient", false);
        UActivityBusinessProfile profile = openProfile(77);
        // Tapping the review on the profile passes through the comments screen, hence two next
        // calls.
        tap(shown(profile, "Great haircut"));
        UActivityBusinessComments comments = (UActivityBusinessComments) next(profile);
        UActivityBusinessSingleComment single = (UActivityBusinessSingleComment) next(comments);
        assertNotNull(shown(single, "Great haircut"));
        assertNull(shown(single, App.string("CFEEDBACK_EDIT")));
        // Waits a fixed second so that a stray mark-read request would have reached the row before
        // the assertion.
        long until = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > until);
        assertFalse(row("Q_Ranks", "RankID", "1").get("IsReadByClient").getAsBoolean());
    }

    @Test
    public void coverageAreasListEveryAreaTheBusinessReaches() {
        UActivityBusinessProfile profile = openProfile(79);
        tap(shown(profile, App.string("CBIZPROFILE_ALLCOVERAGEAREAS")));
        Activity areas = next(profile);
        assertTrue(areas instanceof UActivityBusinessCoverageAreas);
        await(() -> shown(areas, "Tel Aviv") != null);
        assertNotNull(shown(areas, "Jerusalem"));
        // An area the business does not reach must not be listed.
        assertNull(shown(areas, "Haifa"));
    }

    @Test
    public void facebookFriendsWhoFavourTheBusiness() {
        signIn(12);
        // The account property and the token together make the app see a Facebook login with
        // FacebookInteractor's permissions.
        System.setProperty("quando.facebook.account", "1001");
        AccessToken.setCurrentAccessToken(new AccessToken("token-1001", FacebookInteractor.PERMISSIONS));
        UActivityBusinessProfile profile = openProfile(77);
        // users 13 and 14 are friends of the signed-in user on Facebook, and both favour the business
        tap(shown(profile, App.stringReplace("CBIZPROFILE_FRIENDS_FAVS", "2", "Dani Barber")));
        UActivityBusinessFriendFavs favs = (UActivityBusinessFriendFavs) next(profile);
        await(() -> shown(favs, "Yossi Cohen") != null && shown(favs, "Noa Mizrahi") != null);
        // Both favouring users are friends, so the count of other regulars is zero.
        assertNotNull(shown(favs, App.stringReplace("CBIZPROFILE_OTHER_REGULARS", "0")));

        tap(shown(favs, "Noa Mizrahi"));
        // Tapping a friend must start the friend details screen.
        Intent friend = shadowOf(favs).getNextStartedActivity();
        assertEquals(UActivityFriendDetails.class.getName(), friend.getComponent().getClassName());
    }

    @Test
    public void withoutFacebookNoFriendsAreAsked() {
        signIn(12);
        UActivityBusinessProfile profile = openProfile(77);
        // Without a Facebook token the friends card is in the layout but not shown.
        assertFalse(ofType(profile.getWindow().getDecorView(), "FriendsInfoCard").isShown());
    }

    /** The picture the pager shows. */
    static View page(Activity pics) {
        // Walks every view under the pager to find the current ImagePage.
        ViewPager pager = (ViewPager) ofType(pics.getWindow().getDecorView(), "ViewPager");
        for (View v : all(pager)) {
            // The current page is the shown ImagePage whose left edge equals the pager's scroll
            // offset. With pages 480 px wide, the second page sits at left 480 and is current when
            // scrollX is 480. Its first child is returned.
            if (v.getClass().getSimpleName().equals("ImagePage") && v.isShown() && v.getLeft() == pager.getScrollX()) return ((ViewGroup) v).getChildAt(0);
        }
        return null;
    }

    static long cards(Activity pics) {
        // Counts only cards with isShown true, so laid-out but hidden cards do not satisfy the
        // wait for two.
        return all(pics.getWindow().getDecorView()).stream().filter(v -> v.getClass().getSimpleName().equals("BusinessSingleImageCard") && v.isShown()).count();
    }

    static String upload() {
        // An 8×8 ARGB bitmap filled with one colour gives a small, valid image.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // Compresses to JPEG at quality 90 and uploads it as a business cover image. It returns
        // whatever the network request yields, which the test uses as the picture's name in the
        // serialized list.
        return App.config.getNetwork().performRequest(new UploadImage(UploadImage.ImageType.BusinessCoverImage, out.toByteArray(), UploadImage.FileType.JPEG));
    }
}
