/*
 * Shows the user's favorite businesses as a list of `FavBusinessCard`s and switches to an
 * empty-state view when there are none. The base list class is supplied with its adapter, empty
 * view and list through the three factory overrides. `bind` hands the data to the adapter and
 * toggles the empty state. Row clicks are forwarded to the activity's `clickBusiness`.
 */
package com.prinorel.quando.view.layout.client.favorites;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityFavorites;
import com.prinorel.quando.controller.adapter.base.SuperArrayIdAdapter;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.view.base.EmptyView;
import com.prinorel.quando.view.base.ListWithEmpty;
import com.prinorel.quando.view.impl.CardListView;

import java.util.List;

public class UActFavoritesView extends ListWithEmpty {
    final UActivityFavorites activity;
    /**
     * Assigned only in `createAdapter`, so `bind` works only after the adapter has been created.
     */
    private SuperArrayIdAdapter<Business> adapter;

    public UActFavoritesView(UActivityFavorites activityFavs) {
        super(activityFavs);
        activity = activityFavs;
    }

    /**
     * `data` must be non-null; an empty list shows the empty view instead of the list.
     */
    public void bind(List<Business> data) {
        adapter.setData(data);
        setEmpty(data.isEmpty());
    }

    @Override
    protected ListAdapter createAdapter() {
        adapter = new SuperArrayIdAdapter<Business>(getContext()) {
            @Override
            protected View inflate(LayoutInflater inflater, int pos, ViewGroup viewGroup) {
                // Every row is a new favorites card bound to the same activity, whatever the
                // position.
                return new FavBusinessCard(activity);
            }

            @Override
            protected void populate(int pos, View view) {
                // The listener is set again on every populate, so a reused row opens the business
                // now at `pos`.
                view.setOnClickListener(v -> activity.clickBusiness(getItem(pos)));
                ((FavBusinessCard) view).bind(getItem(pos));
            }
        };
        return adapter;
    }

    @Override
    protected EmptyView createEmpty() {
        // The empty state uses two localized lines and a 138dp square image.
        return new EmptyView(getContext(), App.string("CFAVS_NONE1"), App.string("CFAVS_NONE2"), R.drawable.img_no_favs, Density.cdp(138), Density.cdp(138));
    }

    @Override
    protected ListView createList() {
        return new CardListView(getContext());
    }
}
