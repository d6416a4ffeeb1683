/*
 * Runs the business search screen. Text typed into the custom action bar either brings back recent
 * searches (when blank) or starts an asynchronous suggestions lookup, and the result is bound to
 * the view. Submitting a term of two or more characters, or tapping a type, opens the business
 * list. Opening a category collapses the others and closes the search panel. The view and
 * interactor are built in onCreateValid, the bar in setupActionBar, and onResumeValid needs both,
 * since it refreshes recent searches and applies any preset search text. A pending suggestions
 * task is cancelled on pause and on every text change.
 */
package com.prinorel.quando.controller.activity.user;

import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.prinorel.quando.App;
import com.prinorel.quando.async.Executable;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.async.OnError;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenuActionBar;
import com.prinorel.quando.dispatch.DispatcherTask;
import com.prinorel.quando.interactor.user.SearchInteractor;
import com.prinorel.quando.model.business.BusinessCategory;
import com.prinorel.quando.model.business.BusinessType;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.utils.system.SystemUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.cards.category.CategoryListCard;
import com.prinorel.quando.view.layout.client.search.CustomSearchActionBar;
import com.prinorel.quando.view.layout.client.search.UActSearchView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class UActivitySearch extends UBaseActivityMainMenuActionBar implements CustomSearchActionBar.SearchBarListener, CategoryListCard.CategoryListCardListener {

    /**
     * Both extra keys are prefixed with the class name so they cannot clash with other extras in
     * the same Intent.
     */
    private static final String EXTRA_SEARCH_TEXT = UActivitySearch.class.getName()+".EXTRA_SEARCH_TEXT";

    private static final String EXTRA_CATEGORY_ID = UActivitySearch.class.getName()+".EXTRA_CATEGORY_ID";

    private SearchInteractor interactor;

    private CustomSearchActionBar bar;

    private BusinessCategory startCategory;

    /**
     * The suggestions lookup in flight, or null when none is pending; it is cleared on completion
     * and when replaced.
     */
    private DispatcherTask<?> suggestionsTask;

    private UActSearchView view;

    /**
     * When true, the next onResumeValid skips its refresh once and resets the flag.
     */
    private boolean ignoreResume;

    /**
     * category must be non-null, since its id is read here; onCreateValid turns the id back into a
     * category.
     */
    public static void start(SuperActivity act, BusinessCategory category){

        Intent i = new Intent(act, UActivitySearch.class);

        i.putExtra(EXTRA_CATEGORY_ID, category.getId());

        act.startActivity(i);

    }

    /**
     * The text is not applied here but in onResumeValid, which puts it into the bar and focuses
     * it.
     */
    public static void start(final SuperActivity activity, final String search) {

        ActivityIntentUtils.startActivityClearTopSingleTop(activity, UActivitySearch.class,
                                                    new Intent().putExtra(EXTRA_SEARCH_TEXT, search));

    }

    /**
     * The keyboard is hidden only when the panel was actually open.
     */
    public void closeSearch() {

        if (view.isSearchOpen()) {

            view.showSearch(false);

            SystemUtils.hideKeyboard(this);

        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes whatever the view has open, and only leaves the screen when nothing is
        // open.
        if (view.hasOpen())
            view.closeAll();
        else
            super.onBackPressed();
    }

    public void onClickPreviousSearch(String value) {

        onSearch(value);

    }

    @Override
    public void onClickSearchBar() {

        view.showSearch(true);

    }

    @Override
    public void onClickType(BusinessType type) {

        App.analytics(new AnalyticsEvent("C_Categories_Click").param(AnalyticsEvent.AnalyticsParam.TypeId, type.getId()));

        startActivity(UActivityBusinessListTransition.createIntent(this, type));

    }

    @Override
    public void onCloseCategory() {

        closeSearch();

    }

    @Override
    public void onOpenCategory(BusinessCategory category) {

        App.analytics(new AnalyticsEvent("C_Categories_Expand").param(AnalyticsEvent.AnalyticsParam.CategoryID, category.getId()));

        view.closeAllBesides(category);

        closeSearch();

    }

    /**
     * text must be non-null because its length is read; the term is logged before the length
     * check, so rejected terms are counted too.
     */
    @Override
    public void onSearch(String text) {

        SystemUtils.hideKeyboard(this);

        App.analytics(new AnalyticsEvent("C_Search_SearchTerm").param(AnalyticsEvent.AnalyticsParam.Term, text));

        // For example, "a" (length 1) shows the minimum-length toast, while "ab" opens the result
        // list.
        if (text.length() < 2)
            UIUtils.toastKey("CTOAST_2CHARS_MIN");
        else
            startActivity(UActivityBusinessListTransition.createIntent(this, text));

    }

    @Override
    public void onTapClear() {

        bar.setText("");

    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {

        super.onCreateValid();

        App.analytics(new AnalyticsEvent("C_Search_Open"));

        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        view = new UActSearchView(this);

        setContentView(view);

        interactor = new SearchInteractor();

        view.bindSearch(interactor.getRecentSearches());

        if (getIntent().hasExtra(EXTRA_CATEGORY_ID)) {

            // The 0 default is never used because hasExtra was checked; the category is kept so
            // onFirstLayout can scroll to it once the view has been laid out.
            startCategory = App.config.getDataHolder().findCategory(getIntent().getLongExtra(EXTRA_CATEGORY_ID, 0));

            view.closeAllBesides(startCategory);

        }
    }

    @Override
    protected void onFirstLayout() {

        super.onFirstLayout();

        if (startCategory != null)
            view.scrollTo(startCategory);

    }

    @Override
    protected void onPauseValid() {

        super.onPauseValid();

        // Cancelling here keeps a lookup that finishes late from rebinding the view while paused.
        if (suggestionsTask != null)
            suggestionsTask.cancel();

    }

    @Override
    protected void onResumeValid() {

        super.onResumeValid();

        // Otherwise each resume rebinds recent searches, so searches run from other screens show
        // up on return.
        if(ignoreResume)
            ignoreResume = false;
        else {

            view.bindSearch(interactor.getRecentSearches());

            if (getIntent().getStringExtra(EXTRA_SEARCH_TEXT) != null) {

                bar.setText(getIntent().getStringExtra(EXTRA_SEARCH_TEXT));

                bar.setFocusOnText();

            }
        }
    }

    @Override
    protected View setupActionBar() {

        bar = new CustomSearchActionBar(this, this);

        // Each text change arrives as an Object and is cast to String before it is handled.
        bar.addTextWatcher(new OnComplete() {
            @Override
            public void completed(final Object o) {

                onSearchTextChanged((String) o);

            }
        });

        return bar;
    }

    private void onSearchTextChanged(final String term) {

        // Only the latest term's lookup may finish; typing "ca" then "caf" cancels the "ca"
        // request.
        if (suggestionsTask != null) {

            suggestionsTask.cancel();

            suggestionsTask = null;

        }

        // StringUtils.isBlank also treats whitespace-only text as blank, so spaces bring back
        // recent searches instead of querying.
        if (StringUtils.isBlank(term))
            view.bindSearch(interactor.getRecentSearches());
        else {

            suggestionsTask = App.dispatch(new Executable() {
                @Override
                public Object execute() {

                    return interactor.suggestions(term);

                }
            }, new OnComplete() {
                @Override
                public void completed(final Object o) {

                    // The field is cleared first so a later text change does not cancel a task
                    // that has already finished.
                    suggestionsTask = null;

                    view.showSearch(true);

                    // The result is cast to a raw List and bound together with the term that
                    // produced it.
                    view.bindSuggestions((List) o, term);

                }
            }, new OnError() {
                @Override
                public void error(final Exception e) {

                    // Suggestion errors are ignored
                }
            }, false);
        }
    }
}
