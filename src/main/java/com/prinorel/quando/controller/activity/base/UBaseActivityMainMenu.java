/*
 * Wraps each subclass's content view in a DrawerLayout that has a navigation drawer at the
 * layout-direction start edge, and sends taps on drawer items to other screens. setContentView
 * builds this layout, and the drawer methods depend on it: until it runs, drawer is null, and
 * their try/catch blocks swallow the failure. If a target screen is picked while the drawer is
 * open, its intent waits in closingIntent and is started by the drawer listener only once the
 * close finishes. On each valid resume the drawer's user binding is refreshed. The one-shot
 * OPEN_MENU or CLOSE_MENU extras then decide whether to animate the drawer or just close it.
 */
package com.prinorel.quando.controller.activity.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;

import com.prinorel.quando.App;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.activity.business.BActivityLauncher;
import com.prinorel.quando.controller.activity.user.UActivityAbout;
import com.prinorel.quando.controller.activity.user.UActivityBusinessSide;
import com.prinorel.quando.controller.activity.user.UActivityComments;
import com.prinorel.quando.controller.activity.user.UActivityEmergency;
import com.prinorel.quando.controller.activity.user.UActivityFavorites;
import com.prinorel.quando.controller.activity.user.UActivityFriends;
import com.prinorel.quando.controller.activity.user.UActivityLogin;
import com.prinorel.quando.controller.activity.user.UActivityMyAppointments;
import com.prinorel.quando.controller.activity.user.UActivityProfile;
import com.prinorel.quando.controller.activity.user.UActivityPromotions;
import com.prinorel.quando.controller.activity.user.UActivitySearch;
import com.prinorel.quando.controller.activity.user.UActivitySettings;
import com.prinorel.quando.controller.activity.user.UActivityShare;
import com.prinorel.quando.controller.activity.user.UActivityTalk;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.layout.client.NavDrawerView;

public abstract class UBaseActivityMainMenu extends UBaseActivity {

    private static final float DRAWER_PERCENTAGE = 0.75f;
    /**
     * Drawer width is 75% of the configured screen width, computed once when the class loads; a
     * width of 1080 gives (int) (1080 * 0.75) = 810.
     */
    public static final int DRAWER_WIDTH = (int) (App.instance.getDimensionConfig().getScreenDimens().width * DRAWER_PERCENTAGE);

    /**
     * Boolean intent extras read in onResumeValid; the class-name prefix keeps these keys apart
     * from other extras on the same intent.
     */
    public static final String OPEN_MENU = UBaseActivityMainMenu.class.getName() + ".extra.OPEN_MENU";
    public static final String CLOSE_MENU = UBaseActivityMainMenu.class.getName() + ".extra.CLOSE_MENU";

    /**
     * Intent waiting to be started when the drawer finishes closing; startActivityIfNotCurrent
     * sets it and the listener's onDrawerClosed starts and clears it.
     */
    private Intent closingIntent;
    protected DrawerLayout drawer;
    protected NavDrawerView drawerView;

    /**
     * Any exception, including the NullPointerException from a drawer not yet built, is swallowed
     * so callers need no checks.
     */
    public void closeDrawer(int gravity) {
        try {
            drawer.closeDrawer(gravity);
        } catch (Exception ex) {
            // safe to ignore
        }
    }

    public void closeDrawers() {
        try {
            drawer.closeDrawers();
        } catch (Exception ex) {
            // safe to ignore
        }
    }

    /**
     * True when a drawer is open at either the start or the end edge; a null drawer or any failure
     * gives false instead of throwing.
     */
    public boolean isDrawerOpen() {
        try {
            return drawer != null && (drawer.isDrawerOpen(RTLUtils.start()) || drawer.isDrawerOpen(RTLUtils.end()));
        } catch (Exception e) {
            // safe to ignore
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when no drawer is open.
        if (isDrawerOpen()) {
            closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Logs the click with the item's analytics name, then opens the screen for that item; items
     * with no case do nothing after logging.
     */
    public void onClickDrawerItem(ClientDrawerItem item) {
        App.analytics(new AnalyticsEvent("C_Menu_Click").param(AnalyticsEvent.AnalyticsParam.ScreenName, item.getAnalyticsEvent()));

        switch (item) {
            case BusinessSide:
                // A signed-in business user goes straight to the business-side launcher; anyone
                // else gets the user-side business screen.
                if (App.config.getBusinessManager().isSignedIn()) {
                    final Intent bIntent = BActivityLauncher.createIntent(this, false);
                    ActivityIntentUtils.startBusinessSide(bIntent);
                } else {
                    startActivityIfNotCurrent(UActivityBusinessSide.class);
                }
                break;
            case Login:
                // Login is started for a result with request code 100 and does not use
                // startActivityIfNotCurrent, so it opens at once, even while the drawer is still
                // open.
                startActivityForResult(new Intent(this, UActivityLogin.class), 100);
                break;
            case MyFavorites:
                startActivityIfNotCurrent(UActivityFavorites.class);
                break;
            case Promotions:
                startActivityIfNotCurrent(UActivityPromotions.class);
                break;
            case About:
                startActivityIfNotCurrent(UActivityAbout.class);
                break;
            case Settings:
                startActivityIfNotCurrent(UActivitySettings.class);
                break;
            case MyProfile:
                startActivityIfNotCurrent(UActivityProfile.class);
                break;
            case Emergency:
                startActivityIfNotCurrent(UActivityEmergency.class);
                break;
            case Feedback:
                startActivityIfNotCurrent(UActivityTalk.class);
                break;
            case MyAppointments:
                startActivityIfNotCurrent(UActivityMyAppointments.class);
                break;
            case Share:
                startActivityIfNotCurrent(UActivityShare.class);
                break;
            case Friends:
                startActivityIfNotCurrent(UActivityFriends.class);
                break;
            case Comments:
                startActivityIfNotCurrent(UActivityComments.class);
                break;
            default:
                break;
        }
    }

    public void onClickDrawerSearch() {
        startActivityIfNotCurrent(UActivitySearch.class);
    }

    public void openDrawer(int gravity) {
        try {
            drawer.openDrawer(gravity);
        } catch (Exception ex) {
            // safe to ignore
        }
    }

    /**
     * Rebinds the current user to the drawer view and installs a new listener; it needs both
     * drawerView and drawer, which exist only after setContentView.
     */
    public void refreshDrawer() {
        drawerView.bindUser(App.config.getUserManager().getUser());
        setDrawerListener();
    }

    @Override
    public void setContentView(View view) {
        // The activity shows the new DrawerLayout, and the subclass's view becomes its main child.
        drawer = new DrawerLayout(this);
        super.setContentView(drawer);

        // Add the main content view
        DrawerLayout.LayoutParams mainParams = new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The content is added before the drawer view, because DrawerLayout treats its first child
        // as the main content.
        drawer.addView(view, mainParams);

        // Create the drawer view
        DrawerLayout.LayoutParams drawerParams = new DrawerLayout.LayoutParams(DRAWER_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT, RTLUtils.start());
        drawerView = new NavDrawerView(this);
        // refreshDrawer runs before drawerView is attached, so the user is bound to it and the
        // listener is set on the already created drawer.
        refreshDrawer();
        drawer.addView(drawerView, drawerParams);
        setDrawerListener();
    }

    /**
     * Closes whichever drawer is open; otherwise opens the start-edge drawer.
     */
    public void toggleDrawer() {
        if (isDrawerOpen())
            closeDrawers();
        else
            openDrawer(RTLUtils.start());
    }

    // Override
    // -----------------------------------------------------

    protected void onDrawerChange(boolean open) {
    }

    /**
     * Subclass hook called by the listener after the open analytics event is sent; empty by
     * default.
     */
    protected void onDrawerOpened(View drawerView) {
    }

    /**
     * Subclass hook that receives the slide offset already clamped to the range 0 to 1.
     */
    @SuppressLint("NewApi")
    protected void onDrawerSlide(float slideOffset) {
    }

    @Override
    protected void onResumeValid() {
        // The drawer is refreshed on every valid resume, so user changes made on other screens
        // show in it.
        super.onResumeValid();
        refreshDrawer();

        // Each extra is removed after it is read, so a later resume with the same intent does not
        // replay the animation.
        if (getIntent().getBooleanExtra(CLOSE_MENU, false)) {
            getIntent().removeExtra(CLOSE_MENU);
            onResumeAnimateCloseMenu();
        } else if (getIntent().getBooleanExtra(OPEN_MENU, false)) {
            getIntent().removeExtra(OPEN_MENU);
            onResumeAnimateOpenMenu();
        } else {
            // With neither extra set, the drawer is closed on resume.
            closeDrawers();
        }
    }

    // Private
    // -----------------------------------------------------

    private void onResumeAnimateCloseMenu() {
        // Make sure menu is open
        if (!isDrawerOpen()) {
            // The drawer is opened first, so the delayed close below has something to animate.
            openDrawer(RTLUtils.start());
        }
        // Close it
        drawer.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 550 ms after being posted to the drawer, giving the opening drawer time to
                // show before it slides shut.
                closeDrawers();
            }
        }, 550L);
    }

    /**
     * Closes an open drawer, then opens it at the start edge, so the opening animation shows.
     */
    private void onResumeAnimateOpenMenu() {
        // Make sure menu is closed
        if (isDrawerOpen()) {
            closeDrawers();
        }

        // Open it
        openDrawer(RTLUtils.start());
    }

    private void setDrawerListener() {
        drawer.setDrawerListener(
                new DrawerLayout.SimpleDrawerListener() {
                    @Override
                    public void onDrawerClosed(View drawerView) {
                        // Starts the waiting intent only after the close animation ends, then
                        // clears it so a later close does not launch it again.
                        if (closingIntent != null) {
                            startActivity(closingIntent);
                        }
                        closingIntent = null;
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        super.onDrawerOpened(drawerView);

                        App.analytics(new AnalyticsEvent("C_Menu_Open"));

                        UBaseActivityMainMenu.this.onDrawerOpened(drawerView);
                    }

                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {
                        // Takes the absolute value and clamps it to 0..1: -0.3 becomes 0.3 and 1.2
                        // becomes 1.
                        slideOffset = Math.max(0, Math.min(Math.abs(slideOffset), 1)); // Limit to bounds
                        UBaseActivityMainMenu.this.onDrawerSlide(slideOffset);
                    }
                });
    }

    /**
     * If this activity is already an instance of the target (subclasses count), only the drawer is
     * closed. Otherwise the intent starts now, or waits until the open drawer finishes closing.
     */
    private void startActivityIfNotCurrent(Class<?> activity) {
        if (activity.isInstance(this)) {
            closeDrawers();
        } else {
            Intent intent = new Intent(this, activity);
            // CLEAR_TOP finishes any activities above an existing instance of the target in the
            // task, instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (isDrawerOpen()) {
                closeDrawers();
                closingIntent = intent;
            } else {
                startActivity(intent);
            }
        }
    }
}
