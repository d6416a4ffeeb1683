/*
 * A card whose content is a vertical list: the constructor makes the list the card's content view
 * below the titles, and bind rebuilds it with one row per element from getView, each row reporting
 * its element to the current item-click listener.
 */
package com.prinorel.quando.view.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinorel.quando.async.OnComplete;

import java.util.Collection;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public abstract class LinearLayoutCard<T> extends Card {
	protected final LinearLayout inner = new LinearLayout(getContext());
	private OnComplete<T> onClickItem;

	public LinearLayoutCard(Context context) {
		super(context);

		inner.setOrientation(LinearLayout.VERTICAL);
		inner.setId(getInnerViewId());
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.BELOW, getTitleViewId());
		addInnerView(inner, p);
	}

	/**
	 * Old rows are removed first, so each call replaces the whole list.
	 */
	public void bind(Collection<T> services) {
		inner.removeAllViews();
		for (T s : services) {
			View v = getView(s);
			inner.addView(v, MATCH_PARENT, WRAP_CONTENT);
			// The listener is read at click time, so setting it after bind still applies; with
			// none set, clicks do nothing.
			v.setOnClickListener(listener -> {
				if (this.onClickItem != null) {
					this.onClickItem.completed(s);
				}
			});
		}
	}

	public void setOnClickItem(OnComplete<T> onClickItem) {
		this.onClickItem = onClickItem;
	}

	public abstract View getView(T s);
}
