package com.prinorel.quando.controller.activity.base;

import com.prinorel.quando.R;

/**
 * Lists the business-side drawer entries, each with an icon resource, a title string key, an
 * analytics event name and a flag for a gap after it. The getters expose these values unchanged.
 */
public enum BusinessDrawerItem {
    Agenda           (R.drawable.ic_biz_menu_calendar, "BSIDE_AGENDA"        , "Agenda"        , false),
    Profile          (R.drawable.ic_biz_menu_profile , "BSIDE_PROFILE"       , "Profile"       , true),
    HappyHours       (R.drawable.ic_biz_menu_happy   , "BSIDE_HAPPY_HOURS"   , "HappyHours"    , false),
    Marketing        (R.drawable.ic_biz_menu_marketing, "BSIDE_MARKETING"     , "Marketing"     , true),
    Statistics       (R.drawable.ic_biz_menu_stats   , "BSIDE_STATISTICS"    , "Statistics"    , false),
    Payments         (R.drawable.ic_biz_menu_payments, "BSIDE_PAYMENTS"      , "Payments"      , true),
    Customers        (R.drawable.ic_biz_menu_clients , "BSIDE_CUSTOMERS"     , "Customers"     , false),
    Comments         (R.drawable.ic_biz_menu_comments, "BSIDE_COMMENTS"      , "Comments"      , true),
    TalkToQuando     (R.drawable.ic_biz_menu_talk    , "BSIDE_TALK"          , "TalkToQuando"  , false),
    SpreadTheWord    (R.drawable.ic_biz_menu_share   , "BSIDE_SHARE"         , "SpreadTheWord" , false),
    About            (R.drawable.ic_biz_menu_about   , "BSIDE_ABOUT"         , "About"         , false),
    UserSide         (R.drawable.ic_biz_menu_switch  , "BSIDE_USER_SIDE"     , "UserSide"      , false)
    ;

    private final int iconResId;
    private final String titleKey;
    /**
     * Each value matches its constant name, so renaming a constant leaves the event string
     * unchanged.
     */
    private final String analyticsEvent;
    /**
     * True only for Profile, Marketing, Payments and Comments.
     */
    private final boolean hasGapAfter;

    BusinessDrawerItem(int iconResId, String titleKey, String analyticsEvent, boolean hasGapAfter) {
        this.iconResId = iconResId;
        this.titleKey = titleKey;
        this.analyticsEvent = analyticsEvent;
        this.hasGapAfter = hasGapAfter;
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
        return hasGapAfter;
    }
}
