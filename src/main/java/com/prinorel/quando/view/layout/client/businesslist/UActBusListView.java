/*
 * Builds the user's business search results screen. The screen is a list under a header bar that
 * stacks a non-editable search bar over a filter bar, and the list holds a result count, an
 * optional no-nearby notice, an optional emergency suggestion card, the business cards and a
 * recommend footer. The superclass constructor calls getActionBar and getListView, so the search
 * and filter bars exist before this constructor's body runs, and everything else is then built on
 * listView. Each bind pushes an interactor's current list and presenter flags into the headers,
 * adapter and filter bar, scrolls back to the top and reveals the bar.
 */
package com.prinorel.quando.view.layout.client.businesslist;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.user.UActivityBusinessList;
import com.prinorel.quando.controller.adapter.base.SuperArrayAdapter;
import com.prinorel.quando.interactor.ShowcaseInteractor;
import com.prinorel.quando.interactor.user.BusinessListInteractor;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.anim.TranslationYAdapterWrapper;
import com.prinorel.quando.view.base.EmptyView;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.impl.showcase.ShowcaseManager;
import com.prinorel.quando.view.impl.showcase.ViewTarget;
import com.prinorel.quando.view.layout.client.search.CustomSearchActionBar;

import static com.prinorel.quando.App.string;
import static com.prinorel.quando.config.Density.cdp;

public class UActBusListView extends ActionBarListView {

    /**
     * Assigned only after the superclass constructor returns, so code that runs from that
     * constructor must not use it.
     */
    final UActivityBusinessList activity;
    /**
     * Set from getActionBar while the superclass constructor runs. This field and filterBar carry
     * no initializer, which keeps Java from resetting them to null once that constructor returns.
     */
    private CustomSearchActionBar actionBar;
    private LinearLayout emptyView;
    /**
     * Holds the business data, but the list itself is given animAdapter, which wraps this adapter.
     */
    private final SuperArrayAdapter<Business> adapter;
    private final TranslationYAdapterWrapper animAdapter;
    private SuperTextView countHeader;
    private NoNearbyHeader noNearbyHeader;
    private FilterBar filterBar;
    private LinearLayout emergencyHeader;

    public UActBusListView(UActivityBusinessList context) {
        // The header height passed up is the search bar height plus the filter bar height,
        // matching the two rows stacked in getActionBar.
        super(context, DEFAULT_AB_HEIGHT + FilterBar.HEIGHT);
        this.activity = context;
        // filterBar already exists here because getActionBar ran inside super, but it could not
        // take the activity then, since activity was still unassigned.
        filterBar.setActivity(activity);
        setBackgroundColor(AppColors.grey8);

        createEmptyView();

        adapter = new SuperArrayAdapter<Business>(getContext()) {
            @Override
            protected View inflate(LayoutInflater inflater, int position, ViewGroup parent) {
                return new BusinessListCard(activity);
            }

            @Override
            protected void populate(int position, View convertView) {
                // Row views are recycled, so the listener is replaced on every populate and reads
                // the item for the current position.
                convertView.setOnClickListener(view -> activity.clickBusiness(getItem(position)));
                ((BusinessListCard) convertView).bind(getItem(position));
            }
        };

        animAdapter = new TranslationYAdapterWrapper(adapter, listView);
        // Headers appear above the cards in the order they are added here. All of them and the
        // footer go in before setAdapter, which older Android versions require.
        createCountHeader();
        createNoNearbyHeader();
        createEmergencyHeader();
        createRecommendFooter();

        listView.setAdapter(animAdapter);
        setAnimateHeight(DEFAULT_AB_HEIGHT);


        // Registers four showcase targets, one for each of the filter bar's sort, service, filter
        // and location views, then asks the manager to show them.
        new ShowcaseManager(activity)
                .setup(ShowcaseInteractor.Showcase.U_BUS_LIST_ORDER, new ViewTarget(filterBar.getSortLayout()))
                .setup(ShowcaseInteractor.Showcase.U_BUS_LIST_SERVICE, new ViewTarget(filterBar.getServiceLayout()))
                .setup(ShowcaseInteractor.Showcase.U_BUS_LIST_OTHER, new ViewTarget(filterBar.getFilterLayout()))
                .setup(ShowcaseInteractor.Showcase.U_BUS_LIST_LOCATION, new ViewTarget(filterBar.getLocationHeader()))
                .show();

    }

    /**
     * Expects the interactor to hold its current list already. For a list of 12 businesses, the
     * count header reads 12, a space, then the localized results word.
     */
    public void bind(BusinessListInteractor interactor) {
        emergencyHeader.setVisibility(interactor.getTopPresenter().shouldShowEmergencyCard() ? View.VISIBLE : View.GONE);
        countHeader.setText(interactor.getCurrentList().size() + " " + string("CSEARCHRESULTS_RESULTS"));
        // The adapter gets the same list whose size was just shown, so the count and the rows
        // agree.
        adapter.setData(interactor.getCurrentList());
        filterBar.bind(interactor);
        noNearbyHeader.setVisibility(interactor.getTopPresenter().shouldShowNoBusinessesNearMe() ? View.VISIBLE : View.GONE);
        // Each new result set scrolls back to the first position, and the bar is shown so the
        // filters stay reachable.
        UIUtils.animateListToPosition(listView, 0, 300);
        showActionbar();
    }

    @Override
    public void hideActionbar() {
        super.hideActionbar();
        // Keeps the activity's record of bar visibility in step with the base class, as
        // showActionbar does for the other direction.
        activity.setActionBarShowing(false);
    }

    public void setSearchText(String topText) {
        actionBar.setText(topText);
    }

    @Override
    public void showActionbar() {
        super.showActionbar();
        activity.setActionBarShowing(true);
    }

    @Override
    protected View getActionBar() {
        LinearLayout ab = new LinearLayout(getContext());
        ab.setOrientation(LinearLayout.VERTICAL);

        // getContext is cast instead of using activity, because activity is still null while the
        // superclass constructor runs this method.
        actionBar = new CustomSearchActionBar(getContext(), (UActivityBusinessList) getContext());
        actionBar.setEditable(false);

        ab.addView(actionBar, ViewGroup.LayoutParams.MATCH_PARENT, DEFAULT_AB_HEIGHT);

        filterBar = new FilterBar(getContext());
        ab.addView(filterBar, ViewGroup.LayoutParams.MATCH_PARENT, FilterBar.HEIGHT);

        ab.setBackgroundColor(AppColors.grey2);

        return ab;
    }

    @Override
    protected ListView getListView() {
        ListView list = new ListView(getContext());
        return list;
    }

    private void createCountHeader() {
        countHeader = new SuperTextView(getContext());
        countHeader.setPadding(cdp(6), cdp(4), cdp(6), cdp(4));
        countHeader.setGravity(RTLUtils.start());
        countHeader.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey5, R.raw.regular);
        countHeader.setCompoundDrawablePadding(cdp(4));
        Drawable icon = CompatUtils.getDrawable(R.drawable.ic_search_results);
        // The bounds fix the icon at 9dp square, and a drawable with empty bounds draws nothing.
        icon.setBounds(0, 0, cdp(9), cdp(9));
        RTLUtils.setCompoundDrawables(countHeader, icon, null, null, null);
        listView.addHeaderView(countHeader);
    }

    private void createEmergencyHeader(){
        FrameLayout frame = new FrameLayout(getContext());
        // The frame stays as the list's header row, and bind toggles only emergencyHeader inside
        // it.
        listView.addHeaderView(frame);

        emergencyHeader = new LinearLayout(getContext());
        emergencyHeader.setOrientation(LinearLayout.VERTICAL);
        emergencyHeader.addView(new EmergencySuggestionCard(activity), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        View v = new View(getContext());
        v.setBackgroundColor(AppColors.grey6);
        // A 1-pixel divider, inset 4dp on each side, separates the card from the results, with 8dp
        // of padding below it.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        p.leftMargin = p.rightMargin = cdp(4);
        emergencyHeader.addView(v, p);
        emergencyHeader.setPadding(0, 0, 0, cdp(8));
        frame.addView(emergencyHeader, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void createEmptyView() {
        emptyView = new EmptyView(getContext(),
                string("CSEARCHRESULTS_FILTER_NO_FILTER_RESULTS_HEADER"), string("CSEARCHRESULTS_FILTER_NO_FILTER_RESULTS_SUBHEADER"),
                R.drawable.img_empty_filter, cdp(122), cdp(148));
        emptyView.setPadding(cdp(40), cdp(50), cdp(40), 0);
        setEmptyView(emptyView);
    }

    private void createNoNearbyHeader() {
        FrameLayout frame = new FrameLayout(getContext());
        noNearbyHeader = new NoNearbyHeader(activity);
        frame.addView(noNearbyHeader);
        listView.addHeaderView(frame);
        // Stays hidden until bind sees shouldShowNoBusinessesNearMe return true.
        noNearbyHeader.setVisibility(View.GONE);
    }

    private void createRecommendFooter() {
        listView.addFooterView(new RecommendFooter(activity));
    }

}
