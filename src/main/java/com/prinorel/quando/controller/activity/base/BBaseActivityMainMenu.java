/*
 * Gives business-side activities a start-side navigation drawer. setContentView wraps each content
 * view in a DrawerLayout with the drawer view beside it, and refreshDrawer reinstalls the listener
 * and rebinds the drawer to the current business user. A drawer item click logs an analytics event
 * and starts its target with CLEAR_TOP, or only closes the drawer when that target is the current
 * screen. While the drawer is open, the start is parked in closingIntent and carried out by the
 * listener once the drawer has closed. On resume, OPEN_MENU or CLOSE_MENU extras trigger a
 * one-time open or close animation.
 */
package com.prinorel.quando.controller.activity.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.activity.business.BActivityAbout;
import com.prinorel.quando.controller.activity.business.BActivityShare;
import com.prinorel.quando.controller.activity.business.BActivityTalkToQuando;
import com.prinorel.quando.controller.activity.business.agenda.BActivityAgendaDay;
import com.prinorel.quando.controller.activity.business.agenda.BActivityAgendaWeek;
import com.prinorel.quando.controller.activity.business.comments.BActivityComments;
import com.prinorel.quando.controller.activity.business.customers.BActivityCustomers;
import com.prinorel.quando.controller.activity.business.happy.BActivityHappyHours;
import com.prinorel.quando.controller.activity.business.marketing.BActivityMarketing;
import com.prinorel.quando.controller.activity.business.payments.BActivityPayments;
import com.prinorel.quando.controller.activity.business.profile.BActivityProfilePortal;
import com.prinorel.quando.controller.activity.business.stats.BActivityStatsMonthly;
import com.prinorel.quando.controller.activity.user.UActivitySearch;
import com.prinorel.quando.interactor.business.BusinessCalendarInteractor;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.layout.business.BNavDrawerView;

public abstract class BBaseActivityMainMenu extends BBaseActivity {

	// region -
	// region ---------| CONFIG |---------

	private static final float DRAWER_PERCENTAGE = 0.75f;
	/**
	 * Computed once when the class loads, from the screen width at that time: a 1080 px wide
	 * screen gives (int)(1080 × 0.75) = 810 px.
	 */
	public static final int DRAWER_WIDTH = (int) (App.instance.getDimensionConfig().getScreenDimens().width * DRAWER_PERCENTAGE);
	/**
	 * Boolean intent extras read in onResumeValid; each is removed after use, so only the first
	 * resume replays its animation.
	 */
	public static final String OPEN_MENU = BBaseActivityMainMenu.class.getName() + ".extra.OPEN_MENU",
	                                CLOSE_MENU = BBaseActivityMainMenu.class.getName() + ".extra.CLOSE_MENU";

	// endregion config

	// region -------| MEMBERS |-------

	protected DrawerLayout drawer;
	protected BNavDrawerView drawerView;
	/**
	 * Start waiting for the drawer to finish closing; set only by startActivityIfNotCurrent and
	 * cleared by the drawer listener.
	 */
	private Intent closingIntent;

	// endregion members

	// region ---------| DRAWER - DRAWER STUFF |---------

	protected void onDrawerChange(final boolean drawerOpen) {}

	/**
	 * Hook for subclasses, fed by the listener with the slide offset clamped to the range 0 to 1.
	 */
	@SuppressLint("NewApi")
	protected void onDrawerSlide(final float slideOffset) {}

	public void closeDrawer(final int drawer) {
		// Exceptions are swallowed, so a call made before setContentView has created the drawer
		// does nothing.
		try {
			this.drawer.closeDrawer(drawer);
		}
		catch(final Exception e) {}
	}

	public void closeDrawers() {
		try {
			this.drawer.closeDrawers();
		}
		catch(final Exception e) {}
	}

	public boolean isDrawerOpen() {
		boolean result = false;
		try {
			if(this.drawer != null) {
				// Both edges are checked, so an open drawer is found whichever physical side
				// RTLUtils maps to start.
				result = this.drawer.isDrawerOpen(RTLUtils.start()) || this.drawer.isDrawerOpen(RTLUtils.end());
			}
		}
		catch(final Exception e) {}
		return result;
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; only a second press leaves the activity.
		if(this.isDrawerOpen()) {
			this.closeDrawers();
		}
		else {
			super.onBackPressed();
		}
	}

	public void onClickDrawerItem(final BusinessDrawerItem businessDrawerItem) {
		switch(businessDrawerItem) {
			case Profile:
			{
				App.analytics(new AnalyticsEvent("BN_SideMenu_Profile"));
				this.startActivityIfNotCurrent(BActivityProfilePortal.class);
				break;
			}
			case Customers:
			{
				App.analytics(new AnalyticsEvent("BN_SideMenu_Customers"));
				this.startActivityIfNotCurrent(BActivityCustomers.class);
				break;
			}
			case TalkToQuando:
			{
				App.analytics(new AnalyticsEvent("BN_SideMenu_TalkToQuando"));
				this.startActivityIfNotCurrent(BActivityTalkToQuando.class);
				break;
			}
			case SpreadTheWord:
			{
				App.analytics(new AnalyticsEvent("BN_SideMenu_SpreadTheWord"));
				this.startActivityIfNotCurrent(BActivityShare.class);
				break;
			}
			case About:
			{
				App.analytics(new AnalyticsEvent("BN_SideMenu_About"));
				this.startActivityIfNotCurrent(BActivityAbout.class);
				break;
			}
			case UserSide:
			{
				App.analytics(new AnalyticsEvent("BN_SideMenu_UserSide"));
				ActivityIntentUtils.startUserSide();
				break;
			}
			case Agenda:
			{
				App.analytics(new AnalyticsEvent("BN_SideMenu_Agenda"));
				// If the current screen is either agenda view, nothing starts; otherwise the last
				// seen agenda mode picks the week or the day screen.
				if(!BActivityAgendaDay.class.isInstance(this) && !BActivityAgendaWeek.class.isInstance(this)) {
					this.startActivityIfNotCurrent(BusinessCalendarInteractor.isLastSeenWeek() ? BActivityAgendaWeek.class : BActivityAgendaDay.class);
				}
				break;
			}
			case Comments:
			{
				App.analytics(new AnalyticsEvent("BN_SideMenu_Comments"));
				this.startActivityIfNotCurrent(BActivityComments.class);
				break;
			}
			case HappyHours:
			{
				App.analytics(new AnalyticsEvent("BN_SideMenu_HappyHours"));
				this.startActivityIfNotCurrent(BActivityHappyHours.class);
				break;
			}
			case Marketing:
			{
				App.analytics(new AnalyticsEvent("BN_SideMenu_Marketing"));
				this.startActivityIfNotCurrent(BActivityMarketing.class);
				break;
			}
			case Payments:
			{
				App.analytics(new AnalyticsEvent("BN_SideMenu_Payments"));
				this.startActivityIfNotCurrent(BActivityPayments.class);
				break;
			}
			case Statistics:
			{
				App.analytics(new AnalyticsEvent("BN_SideMenu_Statistics"));
				this.startActivityIfNotCurrent(BActivityStatsMonthly.class);
				break;
			}
		}
	}

	public void onClickDrawerSearch() {
		this.startActivityIfNotCurrent(UActivitySearch.class);
	}

	public void openDrawer(final int drawer) {
		try {
			this.drawer.openDrawer(drawer);
			// The open event is logged only when openDrawer did not throw.
			App.analytics(new AnalyticsEvent("BN_SideMenu_Open"));
		}
		catch(final Exception e) {}
	}

	public void refreshDrawer() {
		// setDrawerListener replaces any earlier listener, so calling this on every resume does
		// not stack listeners.
		this.setDrawerListener();
		this.drawerView.bind(App.config.getBusinessManager().getBusinessUser());
	}

	@Override
	public void setContentView(final View view) {
		// A new DrawerLayout is built on each call: the content goes in first at full size, and
		// the drawer view goes in second with start gravity, which marks it as the drawer.
		this.drawer = new DrawerLayout(this);
		super.setContentView(this.drawer);
		this.drawer.addView(view, new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT));
		this.drawer.addView(this.drawerView = new BNavDrawerView(this), new DrawerLayout.LayoutParams(DRAWER_WIDTH, DrawerLayout.LayoutParams.MATCH_PARENT, RTLUtils.start()));
		// This must come after both views exist, since it uses the drawer and the drawer view.
		this.refreshDrawer();
	}

	public void toggleDrawer() {
		if(this.isDrawerOpen()) {
			this.closeDrawers();
		}
		else {
			this.openDrawer(RTLUtils.start());
		}
	}

	// endregion drawer

	// region --------| LIFECYCLE |--------

	@Override
	protected void onResumeValid() {
		super.onResumeValid();

		// Refreshing on each resume shows changes to the business user made while this screen was
		// in the background.
		this.refreshDrawer();
		// CLOSE_MENU wins when both extras are set; with neither set, any open drawer is closed.
		if(this.getIntent().getBooleanExtra(CLOSE_MENU, false)) {
			this.getIntent().removeExtra(CLOSE_MENU);
			this.onResumeAnimateCloseMenu();
		}
		else if(this.getIntent().getBooleanExtra(OPEN_MENU, false)) {
			this.getIntent().removeExtra(OPEN_MENU);
			this.onResumeAnimateOpenMenu();
		}
		else {
			this.closeDrawers();
		}
	}

	// endregion lifecycle

	// region ---------| UI INIT |---------

	private void onResumeAnimateCloseMenu() {
		if(!this.isDrawerOpen()) {
			this.openDrawer(RTLUtils.start());
		}
		// The drawer is opened first if needed so the user sees it shut, and the 550 ms delay lets
		// the opening finish before the close.
		this.drawer.postDelayed(() -> this.closeDrawers(), 550);
	}

	private void onResumeAnimateOpenMenu() {
		// Closing first makes the opening motion always play.
		if(this.isDrawerOpen()) {
			this.closeDrawers();
		}
		this.openDrawer(RTLUtils.start());
	}

	private void setDrawerListener() {
		this.drawer.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {

			@Override
			public void onDrawerClosed(final View drawerView) {
				// The parked activity starts only after the drawer is fully closed; clearing the
				// field afterwards keeps a later close from starting it again.
				if(BBaseActivityMainMenu.this.closingIntent != null) {
					BBaseActivityMainMenu.this.startActivity(BBaseActivityMainMenu.this.closingIntent);
				}
				BBaseActivityMainMenu.this.closingIntent = null;
			}

			@Override
			public void onDrawerOpened(final View drawerView) {
				super.onDrawerOpened(drawerView);
				App.analytics(new AnalyticsEvent("C_Menu_Open"));
			}

			@Override
			public void onDrawerSlide(final View drawerView, final float slideOffset) {
				// The offset is made non-negative and capped at 1: -0.4 gives 0.4, and 1.3 gives
				// 1.
				final float positive = Math.max(0f, Math.min(Math.abs(slideOffset), 1f));
				BBaseActivityMainMenu.this.onDrawerSlide(positive);
			}
		});
	}

	// endregion ui init

	// region ---------| ACTION |---------

	private void startActivityIfNotCurrent(final Class<?> klass) {
		// Tapping the current screen's own item only closes the drawer.
		if(klass.isInstance(this)) {
			this.closeDrawers();
		}
		else {
			final Intent intent = new Intent(this, klass);
			// CLEAR_TOP reuses an instance already on the back stack and drops the activities
			// above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// With the drawer open, the start waits for onDrawerClosed, so the new screen does not
			// appear during the close animation.
			if(this.isDrawerOpen()) {
				this.closeDrawers();
				this.closingIntent = intent;
			}
			else {
				this.startActivity(intent);
			}
		}
	}

	// endregion action

	// endregion
}
