/*
 * A holding screen that plays an animation while a business search is prepared, then opens
 * UActivityBusinessList and closes, or shows an empty state. The intent always carries search
 * text, plus either a saved SearchResult handle or a business type id, or neither. onCreateValid
 * turns these into a BusinessListInteractor, running a dispatched search by type or text when no
 * result was passed. loadData then loads the interactor and applies any subservice and price
 * filters in a second dispatched task. The future, cancelled and isEmpty fields connect those
 * tasks to back presses, search-bar clicks and resume.
 */
package com.prinorel.quando.controller.activity.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenuActionBar;
import com.prinorel.quando.dispatch.DispatcherTask;
import com.prinorel.quando.interactor.user.BusinessListInteractor;
import com.prinorel.quando.interactor.user.SearchInteractor;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.model.business.BusinessType;
import com.prinorel.quando.model.businesslist.BusinessListParams;
import com.prinorel.quando.model.businesslist.SearchResult;
import com.prinorel.quando.model.subservice.Subservice;
import com.prinorel.quando.view.layout.client.businesslist.UActBusinessListTransitionView;
import com.prinorel.quando.view.layout.client.search.CustomSearchActionBar;

import java.util.List;

public class UActivityBusinessListTransition extends UBaseActivityMainMenuActionBar implements CustomSearchActionBar.SearchBarListener {

    private static final String EXTRA_SEARCH_RESULT = UActivityBusinessList.class.getName() + ".EXTRA_SEARCH_RESULT";
    private static final String EXTRA_FILTER_SUBS = UActivityBusinessList.class.getName() + ".EXTRA_FILTER_SUBS";
    private static final String EXTRA_FILTER_PRICE = UActivityBusinessList.class.getName() + ".EXTRA_FILTER_PRICE";
    private static final String EXTRA_SEARCH_TEXT = UActivityBusinessList.class.getName() + ".EXTRA_SEARCH_TEXT";
    private static final String EXTRA_TYPE_ID= UActivityBusinessList.class.getName() + ".EXTRA_TYPE";

    private CustomSearchActionBar bar;
    private String searchStr = "";

    private UActBusinessListTransitionView view;

    private DispatcherTask<?> future;
    /**
     * Set by back presses so that a loadData callback that still runs finishes the activity
     * instead of opening the list.
     */
    private boolean cancelled = false;
    /**
     * Becomes true when loading fails or finds nothing; after that a search-bar click opens
     * UActivitySearch and resume no longer restarts the animation.
     */
    protected boolean isEmpty;
    private SearchResult result;

    public static Intent createIntent(Context act, SearchResult searchResult, String searchText) {
        return createIntent(act, searchResult, searchText, null);
    }

    public static Intent createIntent(Context act, SearchResult searchResult, String searchText, List<Subservice> subs) {
        return createIntent(act, searchResult, searchText, subs, null);
    }

    /**
     * Objects travel as DTOManager handle strings. Subservices are stored only when the list is
     * non-empty and the price range only when non-null, since applyParams filters only on extras
     * that are present.
     */
    public static Intent createIntent(Context context, SearchResult searchResult, String searchText, List<Subservice> subs, IntRange filterPrice) {

        Intent i = new Intent(context, UActivityBusinessListTransition.class);
        i.putExtra(EXTRA_SEARCH_TEXT, searchText);
        i.putExtra(EXTRA_SEARCH_RESULT, App.instance.getDtoManager().save(searchResult));

        if (subs != null && !subs.isEmpty())
            i.putExtra(EXTRA_FILTER_SUBS, App.instance.getDtoManager().save(subs));

        if (filterPrice != null)
            i.putExtra(EXTRA_FILTER_PRICE, App.instance.getDtoManager().save(filterPrice));

        return i;
    }

    /**
     * No SearchResult extra is set, so onCreateValid searches by this type id in the background.
     */
    public static Intent createIntent(SuperActivity act, BusinessType type) {
        Intent i = new Intent(act, UActivityBusinessListTransition.class);
        i.putExtra(EXTRA_SEARCH_TEXT, type.getName());
        i.putExtra(EXTRA_TYPE_ID, type.getId());
        return i;
    }

    /**
     * With only text, onCreateValid runs a text search in the background.
     */
    public static Intent createIntent(SuperActivity act, String search) {
        Intent i = new Intent(act, UActivityBusinessListTransition.class);
        i.putExtra(EXTRA_SEARCH_TEXT, search);
        return i;
    }

    public void clickRecommend() {
        UActivityTalk.startWithMissingOpen(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (future != null) {
            future.cancel();
        }
        cancelled = true;
        super.onBackPressed();
    }

    @Override
    public void onClickSearchBar() {
        // The bar is neither enabled nor editable here, so it leads to the full search screen only
        // once the result is known to be empty.
        if (isEmpty) {
            UActivitySearch.start(this, searchStr);
            finish();
        }
    }

    @Override
    public void onSearch(String search) {
    }

    @Override
    public void onTapClear() {
        // Clearing the text leaves the screen the same way back does, cancelling pending work.
        onBackPressed();
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        view = new UActBusinessListTransitionView(this);
        setContentView(view);
        view.startAnimation();

        searchStr = getIntent().getStringExtra(EXTRA_SEARCH_TEXT);
        // Relies on setupActionBar having created bar before this point.
        bar.setText(searchStr);

        // A passed result skips searching; otherwise a dispatched task searches first and hands
        // its interactor to loadData.
        if (getIntent().hasExtra(EXTRA_SEARCH_RESULT)) {
            result = (SearchResult) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_SEARCH_RESULT));
            loadData(new BusinessListInteractor(result));
        } else {
            future = App.dispatch(() -> {

                if (getIntent().hasExtra(EXTRA_TYPE_ID)) {

                    BusinessType type = App.config.getDataHolder().findBusinessType(getIntent().getLongExtra(EXTRA_TYPE_ID, 0L));
                    result = new SearchInteractor().searchType(type);
                    if (result.isEmpty()) {
                        // An empty search yields an interactor over null, which loadData still
                        // processes.
                        return new BusinessListInteractor(null);
                    }

                } else if (result == null) {
                    result = new SearchInteractor().search(searchStr);
                    if (result.isEmpty()) {
                        return new BusinessListInteractor(null);
                    }
                }

                return new BusinessListInteractor(result);

            }, (Object o) -> {
                loadData((BusinessListInteractor) o);
            }, false);
        }
    }

    @Override
    protected void onPauseValid() {
        super.onPauseValid();
        view.stopAnimation();
    }

    @Override
    protected void onResumeValid() {
        super.onResumeValid();
        // The animation stopped at pause starts again, unless the search came back empty.
        if (!isEmpty) {
            view.startAnimation();
        }
    }

    @Override
    protected View setupActionBar() {
        bar = new CustomSearchActionBar(this, this);
        bar.setEnabled(false);
        bar.setEditable(false);
        return bar;
    }

    /**
     * Subservices are added one by one to the current params and applied together. The price
     * filter is then built from freshly read params, so both filters stack: two subservices plus a
     * price range give params holding both subservices and that range.
     */
    private void applyParams(BusinessListInteractor interactor) throws DTOManager.DTOException {
        if (getIntent().hasExtra(EXTRA_FILTER_SUBS)) {

            List<Subservice> subs = (List<Subservice>) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_FILTER_SUBS));
            BusinessListParams params = interactor.getCurrentParams();
            for (Subservice sub : subs) {
                params.filterAddSubservice(sub);
            }
            interactor.apply(params);
        }
        if (getIntent().hasExtra(EXTRA_FILTER_PRICE)) {
            interactor.apply(interactor.getCurrentParams().filterByPrices((IntRange) App.instance.getDtoManager()
                    .load(getIntent().getStringExtra(EXTRA_FILTER_PRICE))));
        }
    }

    private void loadData(BusinessListInteractor interactor) {
        // Loading and filtering run in the dispatched task; the callback only chooses what to
        // show.
        future = App.dispatch(() -> {

            if (interactor == null) return false;


            interactor.loadData();
            try {
                applyParams(interactor);
            } catch (DTOManager.DTOException e) {
                // The lambda cannot throw a checked exception, so the DTO failure is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
            return true;

        }, (Object o) -> {
            Boolean result = (Boolean) o;
            // A back press while loading wins over any result.
            if (cancelled) {
                finish();
            } else if (!result) {
                view.showEmpty();
                isEmpty = true;
            } else {
                // The prepared interactor is handed on and this screen finishes, so back from the
                // list does not return here.
                UActivityBusinessList.start(this, interactor, searchStr);
                finish();
            }
        }, (Exception e) -> {
            // Any failure in the task ends in the same empty state as no results.
            view.showEmpty();
            isEmpty = true;
        }, false);
    }
}
