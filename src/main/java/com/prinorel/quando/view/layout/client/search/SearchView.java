/*
 * Shows previous searches or suggestions in a list below an adjustable empty gap, over a tinted
 * background. The search activity fills it with bindPrevious or bindSuggestions. Both hand the
 * strings to one inner adapter and run the open animation on the list, while setGap sizes the
 * space above the list.
 */
package com.prinorel.quando.view.layout.client.search;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Space;

import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.user.UActivitySearch;
import com.prinorel.quando.controller.adapter.base.SuperArrayAdapter;
import com.prinorel.quando.view.anim.ScaleOpenAnimator;

import java.util.List;

class SearchView extends LinearLayout {

    private final UActivitySearch searchActivity;
    private ListView list;
    private ItemAdapter adapter;
    private ScaleOpenAnimator animator;
    private Space space;

    public SearchView(UActivitySearch context) {
        super(context);
        setBackgroundColor(AppColors.grey8);
        setOrientation(VERTICAL);
        setGravity(Gravity.TOP);

        this.searchActivity = context;

        // The space is added before the list, so in this vertical layout the gap sits above the
        // list.
        createSpace();
        createList();

        setBackgroundColor(AppColors.splashAlpha);
        // A tap on this layout itself, such as on the gap, asks the activity to close the search.
        setOnClickListener(v -> context.closeSearch());
    }

    public void bindPrevious(List<String> prev){
        //hide the items if no items to show.
        boolean empty = prev.isEmpty();
        // The data is always replaced, but the open animation runs only when there is at least one
        // previous search.
        list.setVisibility(GONE);
        adapter.setData(prev);
        if(!empty)
            animator.animateOpen();
    }

    public void bindSuggestions(List<String> suggestions, String highlight){
        adapter.setHighlight(highlight);
        adapter.setData(suggestions);
        animator.animateOpen();
    }

    public void setGap(int height){
        // -1 is MATCH_PARENT, so the gap spans the full width and is exactly height pixels tall,
        // and requestLayout moves the list to match.
        space.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
        requestLayout();
    }

    private void createList(){
        list = new ListView(getContext());
        addView(list, -1, -2);
        adapter = new ItemAdapter(getContext());
        list.setAdapter(adapter);
        animator = new ScaleOpenAnimator(list);
    }

    private void createSpace(){
        space = new Space(getContext());
        addView(space, -1, -2);
    }

    private class ItemAdapter extends SuperArrayAdapter<String>{

        /**
         * Passed to every row in populate, and stays empty until bindSuggestions sets it.
         */
        private String highlight = "";

        public ItemAdapter(final Context context) {
            super(context);
        }

        public void setHighlight(String highlight){
            this.highlight = highlight;
        }

        @Override
        protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
            return new PreviousSearchItem(searchActivity);
        }

        @Override
        protected void populate(int pos, View convertView) {
            PreviousSearchItem item = (PreviousSearchItem) convertView;
            item.bind((String) getItem(pos), highlight);
        }
    }
}
