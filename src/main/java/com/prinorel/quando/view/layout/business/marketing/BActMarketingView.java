/*
 * Lists marketing cards in a CardListView through an array adapter. Each row is a
 * MarketingCardView whose action callback passes the chosen result to the activity's clickAction.
 * bind replaces the adapter's whole data set.
 */
package com.prinorel.quando.view.layout.business.marketing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinorel.quando.controller.activity.business.marketing.BActivityMarketing;
import com.prinorel.quando.controller.adapter.base.SuperArrayAdapter;
import com.prinorel.quando.model.marketing.MarketingCard;
import com.prinorel.quando.view.impl.CardListView;

import java.util.List;

public class BActMarketingView extends CardListView {

	private SuperArrayAdapter<MarketingCard> adapter;

	public BActMarketingView(final BActivityMarketing activity) {
		super(activity);
		this.adapter = new SuperArrayAdapter<MarketingCard>(getContext()) {

			@Override
			protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
				// The callback is set only when a row view is created, so reused rows keep
				// forwarding to the same activity.
				return new MarketingCardView(activity,(result)->{
					activity.clickAction(result);
				});
			}

			// A reused row is rebound to the card at its new position.
			@Override
			protected void populate(int pos, View convertView) {
				((MarketingCardView)convertView).bind(getItem(pos));
			}

		};
		setAdapter(this.adapter);
	}

	public void bind(List<MarketingCard> result) {
		this.adapter.setData(result);
	}

}
