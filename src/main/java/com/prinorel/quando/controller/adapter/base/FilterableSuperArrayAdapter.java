package com.prinorel.quando.controller.adapter.base;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

/**
 * Adapter for an AutoCompleteTextView whose matches are chosen upstream and handed in with
 * setData: its filter keeps the current data as it is.
 */
public abstract class FilterableSuperArrayAdapter<T> extends SuperArrayAdapter<T> implements Filterable {

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            results.values = getData();
            results.count = getData().size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            notifyDataSetChanged();
        }
    };

    public FilterableSuperArrayAdapter(Context context) {
        super(context);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
