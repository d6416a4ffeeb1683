/*
 * Shows friends as a scrolling list of FriendItemView rows, fed by an anonymous SuperArrayAdapter,
 * with a text footer below. The constructor builds the footer first and then attaches the adapter.
 * bind replaces the adapter data and writes the count of other regulars into that footer, so it
 * relies on the constructor having created it. Row taps go back to the owning activity with the
 * tapped friend.
 */
package com.prinorel.quando.view.layout.client.businessprofile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityBusinessFriendFavs;
import com.prinorel.quando.controller.adapter.base.SuperArrayAdapter;
import com.prinorel.quando.model.FacebookFriend;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.impl.friends.FriendItemView;

import java.util.List;

/**
 * List of friends who favourite a business, with a footer counting the other regulars.
 */
public class UActBusinessFriendFavsView extends ListView {
    private final SuperArrayAdapter<FacebookFriend> adapter;
    private SuperTextView footer;

    public UActBusinessFriendFavsView(final UActivityBusinessFriendFavs activity) {
        super(activity);
        setBackgroundColor(AppColors.grey8);

        // The footer is added before setAdapter because older ListView versions refuse
        // addFooterView once an adapter is set, so keep this order.
        createFooter();

        adapter = new SuperArrayAdapter<FacebookFriend>(getContext()) {
            @Override
            protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
                // Each row is a new FriendItemView, and populate casts convertView back to that
                // type, so the two must change together.
                return new FriendItemView(UActBusinessFriendFavsView.this.getContext());
            }

            @Override
            protected void populate(final int pos, View convertView) {
                ((FriendItemView) convertView).bind(this.getItem(pos));
                // The listener is set again on every populate, so a recycled row reports the
                // friend now at its position rather than the one it first showed.
                convertView.setOnClickListener(view -> activity.clickFriend(this.getItem(pos)));
            }
        };

        setAdapter(adapter);
    }

    public void bind(List<FacebookFriend> friends, int others) {
        adapter.setData(friends);
        // The count is made a string with "" + others and put into the localized template; for
        // example, others = 3 passes "3".
        footer.setText(App.stringReplace("CBIZPROFILE_OTHER_REGULARS", "" + others));
    }

    private void createFooter() {
        footer = new SuperTextView(getContext());
        footer.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey3, R.raw.regular);
        footer.setGravity(RTLUtils.start());
        footer.setPadding(Density.cdp(8), Density.cdp(8), Density.cdp(8), Density.cdp(8));

        addFooterView(footer);
    }
}
