/*
 * Lists the client-side drawer entries, each with an icon resource, a title string key, an
 * analytics event name and a gap-after flag. Comments reuses the business comments icon.
 */
package com.prinorel.quando.controller.activity.base;

import com.prinorel.quando.R;

public enum ClientDrawerItem {
    MyProfile    (R.drawable.ic_menu_profile         , "CSIDE_PROFILE"           , "Profile"         , false),
    Friends      (R.drawable.ic_menu_friends         , "CSIDE_FRIENDS"           , "MyFriends"       , false),
    MyAppointments(R.drawable.ic_menu_my_appointments, "CSIDE_APPOINTMENTS"      , "MyAppointments"  , false),
    /**
     * Title and event strings don't follow the constant names. MyFavorites uses CSIDE_REGULARS and
     * Favorites, Friends logs MyFriends, and Feedback uses CSIDE_TALKTOQUANDO.
     */
    MyFavorites  (R.drawable.ic_menu_favorites       , "CSIDE_REGULARS"          , "Favorites"       , false),
    Comments     (R.drawable.ic_biz_menu_comments    , "CSIDE_COMMENTS"          , "Comments"        , true),
    Emergency    (R.drawable.ic_menu_emergency       , "CSIDE_EMERGENCY"         , "Emergency"       , false),
    Promotions   (R.drawable.ic_menu_promotions      , "CSIDE_PROMOTIONS"        , "Promotions"      , true),
    Feedback     (R.drawable.ic_menu_feedback        , "CSIDE_TALKTOQUANDO"      , "Feedback"		 , false),
    Share        (R.drawable.ic_menu_share           , "CSIDE_SPREAD"            , "Share"           , true),
    Settings     (R.drawable.ic_menu_settings        , "CSIDE_SETTINGS"          , "Settings"        , false),
    About        (R.drawable.ic_menu_about           , "CSIDE_ABOUT"             , "About"           , false),
    Login        (R.drawable.ic_menu_login           , "CSIDE_SIGNIN"            , "Login"           , false),
    BusinessSide (R.drawable.ic_menu_biz             , "CSIDE_BUSINESSSIDE"      , "BusinessSide"    , false)
    ;

    private final int iconResId;
    private final String titleKey;
    private final String analyticsEvent;
    /**
     * True only for Comments, Promotions and Share.
     */
    private final boolean gapAfter;

    ClientDrawerItem(int iconResId, String titleKey, String analyticsEvent, boolean gapAfter) {
        this.iconResId = iconResId;
        this.titleKey = titleKey;
        this.analyticsEvent = analyticsEvent;
        this.gapAfter = gapAfter;
    }

    public String getAnalyticsEvent() {
        return analyticsEvent;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitleKey() {
        return titleKey;
    }

    public boolean hasGapAfter() {
        return gapAfter;
    }
}
