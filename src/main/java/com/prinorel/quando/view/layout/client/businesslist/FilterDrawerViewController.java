/*
 * Stacks filter panels in one FrameLayout, shows at most one at a time, and turns panel callbacks
 * into changes on a shared BusinessListParams. The constructor registers the main, category and
 * availability panels and shows the main one. bindFilter stores the params and pushes them to
 * every panel. The filter methods change that stored object and hand it straight to
 * activity.applyFilter, most after logging an analytics event, so bindFilter must run before any
 * of them. Navigation and picker requests pass through to the activity unchanged.
 */
package com.prinorel.quando.view.layout.client.businesslist;

import android.widget.FrameLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.activity.user.UActivityBusinessList;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.model.business.BusinessType;
import com.prinorel.quando.model.businesslist.BusinessListParams;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.joda.time.Interval;

public class FilterDrawerViewController extends FrameLayout {
    public static final int MAP_VIEW = 999;
    public static final int ITEM_HEIGHT = Density.cdp(56);
    public static final int INNER_DIVIDER_HEIGHT = Density.cdp(14);
    private BusinessListParams params;
    /**
     * EnumMap iterates in enum declaration order (CATEGORY, AVAILABLE, MAIN), not insertion order.
     * LOCATION has no entry here.
     */
    public EnumMap<FilterType, FilterView> views = new EnumMap<>(FilterType.class);
    private final UActivityBusinessList activity;
    private final FilterTypesView types;

    public FilterDrawerViewController(UActivityBusinessList context) {
        super(context);

        activity = context;

        assignView(FilterType.MAIN, new FilterMainView(this));
        // A typed reference is kept for bindTypes; the cast holds because assignView returns the
        // view it was given.
        types = (FilterTypesView) assignView(FilterType.CATEGORY, new FilterTypesView(this));
        assignView(FilterType.AVAILABLE, new FilterAvailabilityView(this));

        // Every panel is added visible, so this call hides all of them except MAIN.
        chooseFilter(FilterType.MAIN);
    }

    public void bindFilter(BusinessListParams params) {
        this.params = params;
        for (FilterView view : views.values()) {
            view.bindFilter(params);
        }
    }

    public void bindTypes(List<BusinessType> subs) {
        types.bindTypes(subs);
    }

    /**
     * Only the panel whose key equals filter stays visible; for LOCATION, which has no panel,
     * every panel is hidden.
     */
    public void chooseFilter(FilterType filter) {
        for (Map.Entry<FilterType, FilterView> e : views.entrySet()) {
            e.getValue().setVisibility(filter.equals(e.getKey()) ? VISIBLE : GONE);
        }
    }

    public void clickFilterDay() {
        activity.clickFilterDay();
    }

    public void clickFilterTime() {
        activity.clickFilterTime();
    }

    public void closeFilterDrawer() {
        activity.closeFilterDrawer();
    }

    /**
     * The interval's string form is logged as extra data before the params change.
     */
    public void filterInterval(Interval interval) {
        App.analytics(new AnalyticsEvent("C_SearchResults_Filter_Avalibility_Interval")
                .param(AnalyticsEvent.AnalyticsParam.ExtraData, interval.toString()));
        params.filterByAvailabilitySpecificInterval(interval);
        activity.applyFilter(params);
    }

    public void filterPrice(IntRange intRange) {
        App.analytics(new AnalyticsEvent("C_SearchResults_Filter_Price_Select")
                .param(AnalyticsEvent.AnalyticsParam.ExtraData, intRange.toString()));
        params.filterByPrices(intRange);
        activity.applyFilter(params);
    }

    public IntRange getTotalPriceRange() {
        return activity.getTotalPriceRange();
    }

    /**
     * The None event is logged only when the specific-interval filter is not set either, so it
     * marks removing the last availability filter.
     */
    public void removeFilterAvailabilityNow() {
        if (!params.isFilterByAvailabilitySpecific()) {
            App.analytics(new AnalyticsEvent("C_SearchResults_Filter_Avalibility_None"));
        }
        params.filterRemoveAvailabilityNow();
        activity.applyFilter(params);
    }

    /**
     * Mirrors removeFilterAvailabilityNow: None is logged only when the "now" filter is not set.
     */
    public void removeFilterAvailabilitySpecific() {
        if (!params.isFilterByAvailabilityNow()) {
            App.analytics(new AnalyticsEvent("C_SearchResults_Filter_Avalibility_None"));
        }
        params.filterRemoveAvailabilitySpecificInterval();
        activity.applyFilter(params);
    }

    /**
     * The checkbox state picks add or remove, each with its own analytics event carrying the type
     * id.
     */
    public void selectType(BusinessType type, boolean checked) {
        if (checked) {
            App.analytics(new AnalyticsEvent("C_SearchResults_Filter_Type_Select")
                    .param(AnalyticsEvent.AnalyticsParam.TypeId, type.getId()));
            params.filterAddType(type);
        } else {
            App.analytics(new AnalyticsEvent("C_SearchResults_Filter_Type_Unselect")
                    .param(AnalyticsEvent.AnalyticsParam.TypeId, type.getId()));
            params.filterRemoveType(type);
        }
        activity.applyFilter(params);
    }

    public void setFilterIntervalSpecific() {
        App.analytics(new AnalyticsEvent("C_SearchResults_Filter_Avalibility_Interval"));
        params.filterByAvailabilitySpecificInterval();
        activity.applyFilter(params);
    }

    public void setFilterNow() {
        App.analytics(new AnalyticsEvent("C_SearchResults_Filter_Avalibility_Now"));
        params.filterByAvailabilityNow();
        activity.applyFilter(params);
    }

    /**
     * Unlike the availability, type and price handlers, these three checkbox handlers log no
     * analytics event.
     */
    public void setFriendsOnly(boolean isChecked) {
        if (isChecked) {
            params.filterFriends();
        } else {
            params.filterRemoveFriends();
        }
        activity.applyFilter(params);
    }

    public void setPortableIncluded(boolean checked) {
        if (checked) {
            params.filterIncludeLocationPortable();
        } else {
            params.filterRemoveLocationPortable();
        }
        activity.applyFilter(params);
    }

    public void setStaticIncluded(boolean checked) {
        if (checked) {
            params.filterIncludeLocationStatic();
        } else {
            params.filterRemoveLocationStatic();
        }
        activity.applyFilter(params);
    }

    /**
     * Applied to every panel, hidden ones included, so the gap stays consistent when chooseFilter
     * switches panels.
     */
    public void setTopGapShowing(boolean show) {
        for (FilterView fv : views.values()) {
            fv.setGapShowing(show);
        }
    }

    /**
     * Stores the view in the map and adds it as a full-size child of this FrameLayout. Returns the
     * same view so callers can keep a typed reference.
     */
    private FilterView assignView(FilterType type, FilterView view) {
        views.put(type, view);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return view;
    }

    public enum FilterType {
        CATEGORY,
        AVAILABLE,
        MAIN,
        LOCATION,
    }
}
