/*
 * Shows business search results and routes user actions from the view and a filter drawer to a
 * BusinessListInteractor. The interactor arrives as a DTOManager key in the starting Intent and is
 * restored in onCreateValid, so every other method assumes it is loaded. Filter, sort and service
 * changes go through the interactor and end in bindView, which pushes types, current params and
 * the interactor itself into the drawer and the main view. Taps on results, map, address or search
 * open other activities with the interactor's address location, current list or the interactor.
 */
package com.prinorel.quando.controller.activity.user;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenu;
import com.prinorel.quando.interactor.user.BusinessListInteractor;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.businesslist.BusinessListParams;
import com.prinorel.quando.presenter.BusinessListResultsPresenter;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.cards.business.BusinessCard;
import com.prinorel.quando.view.layout.client.businesslist.FilterDrawerViewController;
import com.prinorel.quando.view.layout.client.businesslist.UActBusListView;
import com.prinorel.quando.view.layout.client.search.CustomSearchActionBar;

import org.joda.time.DateTime;

public class UActivityBusinessList extends UBaseActivityMainMenu implements CustomSearchActionBar.SearchBarListener, BusinessCard.BusinessCardProvider {
    
    /**
     * Both extra keys are prefixed with the class name so they cannot clash with extras from other
     * activities.
     */
    private static final String EXTRA_SEARCH_TEXT = UActivityBusinessList.class.getName()+".EXTRA_SEARCH_TEXT";
    private static final String EXTRA_INTERACTOR = UActivityBusinessList.class.getName()+".EXTRA_INTERACTOR";
    
    private UActBusListView view;
    private String topText;
    private FilterDrawerViewController leftDrawer;
    private BusinessListInteractor interactor;
    
    /**
     * The interactor is not put into the Intent directly: it is saved through DTOManager and only
     * the returned string goes in, which onCreateValid loads back under the same key.
     */
    public static void start(UActivityBusinessListTransition act, BusinessListInteractor interactor, String term) {
        Intent i = new Intent(act, UActivityBusinessList.class);
        i.putExtra(EXTRA_SEARCH_TEXT, term);
        i.putExtra(EXTRA_INTERACTOR, App.instance.getDtoManager().save(interactor));
        act.startActivity(i);
    }
    
    public void applyFilter(BusinessListParams filter) {
        // apply runs in the first lambda given to App.dispatch and bindView in the second; the
        // result passed to the second is ignored and the view is always rebound.
        App.dispatch(()-> interactor.apply(filter), (b)-> bindView());
    }
    
    public void clickAddressBar() {
        UActivityBusinessListAddress.start(this, interactor);
    }
    
    public void clickBusiness(Business item) {
        // A null item does nothing: no analytics event and no profile screen.
        if (item != null) {
            App.analytics(new AnalyticsEvent("C_SearchResults_Selection")
                .param(AnalyticsEvent.AnalyticsParam.ServiceProviderID, item.getId()));
            
            UActivityBusinessProfile.start(this, item.getId(),
                interactor.getCurrentParams().getFilterSubservices(), interactor.getSelectedAddress().location);
        }
    }
    
    public void clickEmergencySuggestion() {
        // A single type id of -1 is taken to mean no single type, so the emergency screen opens
        // its first entry instead of a given type.
        if (interactor.getSingleTypeId() == -1) {
            UActivityEmergency.startAndOpenFirst(this);
        } else {
            UActivityEmergency.startAndSelectType(this, interactor.getSingleTypeId());
        }
    }
    
    public void clickFilterDay() {
        // Once the day is picked, the callback reapplies the interactor's current params through
        // applyFilter so the list is refetched and rebound.
        interactor.clickAvailabilityDay(new AndroidMainThreadCallback<>(
            (b)-> applyFilter(interactor.getCurrentParams())));
    }
    
    public void clickFilterTime() {
        interactor.clickAvailabilityTime(new AndroidMainThreadCallback<>(
            (b)-> applyFilter(interactor.getCurrentParams())));
    }
    
    public void clickRecommend() {
        UActivityTalk.startWithMissingOpen(this);
    }
    
    public void closeFilterDrawer() {
        closeDrawers();
    }
    
    @Override
    public boolean currentAreaIsCovered(final Business b) {
        return interactor.isSelectedAddressCoveredByBusiness(b);
    }
    
    @Override
    public DateTime getNextFree(final Business business) {
        return interactor.getAvailabilityForBusiness(business.getId());
    }
    
    public BusinessListResultsPresenter getResultsPresenter() {
        return interactor.getResultsPresenter();
    }
    
    @Override
    public Location getSourceLocation() {
        return interactor.getSelectedAddress().location;
    }
    
    public IntRange getTotalPriceRange() {
        return interactor.getTotalPrice();
    }
    
    @Override
    public void onClickSearchBar() {
        // The search screen reopens prefilled with the text this list was started with, while
        // onTapClear opens it with an empty string.
        UActivitySearch.start(this, topText);
    }
    
    @Override
    public void onSearch(final String s) {
    }
    
    @Override
    public void onTapClear() {
        UActivitySearch.start(this, "");
    }
    
    public void openFilterDrawer() {
        // Uses the same RTLUtils.end gravity as createFilterDrawer, so this opens the filter
        // drawer and not the main menu.
        openDrawer(RTLUtils.end());
    }
    
    public void openMap() {
        UActivityMapBusinessList.initAndStart(this, interactor.getCurrentList(), interactor.getSelectedAddress().location);
    }
    
    public void openServices() {
        interactor.getTopPresenter().clickServices(new AndroidMainThreadCallback<>((b)-> bindView()));
    }
    
    public void openSort() {
        interactor.getTopPresenter().clickSort(new AndroidMainThreadCallback<>((result)-> {
           // A MapView choice switches to the map screen instead of rebinding; every other sort
           // result just rebinds the list.
           switch (result) {
               case MapView: openMap(); break;
               default: bindView(); break;
           }
        }));
    }
    
    public void setActionBarShowing(final boolean b) {
        leftDrawer.setTopGapShowing(b);
    }
    
    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();
    
        App.analytics(new AnalyticsEvent("C_SearchResults_Open"));
        
        // The view and the filter drawer are built before the interactor is loaded; nothing here
        // binds them, as binding waits for onResumeValid.
        view = new UActBusListView(this);
        setContentView(view);
        
        createFilterDrawer();
    
        // If loading fails, the DTOException propagates out of this method and the rest of setup
        // is skipped.
        interactor = (BusinessListInteractor) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_INTERACTOR));
        
        topText = getIntent().getStringExtra(EXTRA_SEARCH_TEXT);
        view.setSearchText(topText);
    
        if (!App.config.getDeviceInfo().isGpsOnline()) {
            UIUtils.toastKey("CTOAST_NOGPS");
        }
    }
    
    @Override
    protected void onDrawerOpened(final View drawerView) {
        super.onDrawerOpened(drawerView);
        // Only the filter drawer is matched by equality; any other opened drawer is logged as the
        // main menu.
        if (drawerView.equals(leftDrawer)) {
            App.analytics(new AnalyticsEvent("C_SearchResults_Filter_Open"));
        } else {
            App.analytics(new AnalyticsEvent("C_Menu_Open"));
        }
    }
    
    @Override
    protected void onResumeValid() {
        // Rebinding on every resume makes the list reflect the interactor's state when returning
        // from screens such as the address picker.
        bindView();
    }
    
    private void bindView() {
        // Drawer types and filter are bound before the main view, all from the same interactor
        // state.
        leftDrawer.bindTypes(interactor.getTypes());
        leftDrawer.bindFilter(interactor.getCurrentParams());
    
        view.bind(interactor);
    }
    
    private void createFilterDrawer() {
        // The drawer is DRAWER_WIDTH wide, full height and anchored to the end edge, then added to
        // the base class's drawer layout.
        DrawerLayout.LayoutParams drawerParams = new DrawerLayout.LayoutParams(
            DRAWER_WIDTH, DrawerLayout.LayoutParams.MATCH_PARENT, RTLUtils.end());
        leftDrawer = new FilterDrawerViewController(this);
        drawer.addView(leftDrawer, drawerParams);
    }
    
}
