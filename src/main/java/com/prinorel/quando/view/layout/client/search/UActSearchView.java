/*
 * Stacks a full-size categories view and a search overlay in one frame. The search is added
 * second, so it draws on top, and it stays hidden until showSearch opens it. List data goes to the
 * search overlay, while scrolling and closing go to the categories view, and this class tracks
 * whether the search is open.
 */
package com.prinorel.quando.view.layout.client.search;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.prinorel.quando.controller.activity.user.UActivitySearch;
import com.prinorel.quando.model.business.BusinessCategory;

import java.util.List;

public class UActSearchView extends FrameLayout {

    private final UActivitySearch activity;
    private CategoriesView categoriesView;
    private SearchView searchView;
    private boolean searchOpen;

    public UActSearchView(UActivitySearch activity) {
        super(activity);
        this.activity = activity;
        createCategories();
        createSearch();
    }

    public void bindSearch(List<String> prev){
        searchView.bindPrevious(prev);
    }

    public void bindSuggestions(List<String> suggestions, String highlight){
        searchView.bindSuggestions(suggestions, highlight);
    }

    /**
     * Closes one level at a time: an open search is hidden and the categories are left as they
     * are. Only with the search closed are all categories closed, with null meaning no category is
     * kept.
     */
    public void closeAll() {
        if(searchOpen)
            showSearch(false);
        else
            closeAllBesides(null);
    }

    public void closeAllBesides(BusinessCategory category) {
        categoriesView.closeAllBesides(category);
    }

    public boolean hasOpen() {
        // The non-short-circuit | always asks the categories view, even when the open search alone
        // makes this true.
        return categoriesView.hasOpen() | searchOpen;
    }

    public boolean isSearchOpen() {
        return searchOpen;
    }

    public void scrollTo(BusinessCategory category) {
        categoriesView.scrollTo(category);
    }

    public void scrollToSoon(BusinessCategory category) {
        categoriesView.scrollToSoon(category);
    }

    public void showSearch(boolean show){
        // The flag and the overlay's visibility are set together here, so isSearchOpen and hasOpen
        // stay accurate only while visibility changes go through this method.
        searchOpen = show;
        searchView.setVisibility(show ? VISIBLE : GONE);
    }

    private void createCategories(){
        categoriesView = new CategoriesView(activity, true);
        addView(categoriesView, -1, -1);
    }

    private void createSearch(){
        searchView = new SearchView(activity);
        addView(searchView, new LayoutParams(-1, -1, Gravity.TOP));
        searchView.setVisibility(GONE);
    }
}
