/*
 * Shows one marketing card in detail inside a scroll view. One frame holds three inner views, for
 * the all, call and user card types, stacked at the bottom and all hidden at first. bind reveals
 * and binds the one that matches the card type. bindUsers and hideUser are passed to the user view
 * only. A click on the scroll view is sent to the activity's clickOutside.
 */
package com.prinorel.quando.view.layout.business.marketing;

import static com.prinorel.quando.config.Density.cdp;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.prinorel.quando.controller.activity.business.marketing.BActivityMarketingInner;
import com.prinorel.quando.model.marketing.MarketingCard;
import com.prinorel.quando.model.user.HighlightedUser;

import java.util.List;

public class BActMarketingInnerView extends ScrollView {
	
	private final InnerMarketingUserView userView;
	private final InnerMarketingCallView callView;
	private final InnerMarketingAllView allView;

	public BActMarketingInnerView(final BActivityMarketingInner activity) {
		super(activity);
		
		// Stretches the frame to the viewport height so the bottom gravity below puts the inner
		// views at the bottom of the screen.
		setFillViewport(true);
		
		setPadding(cdp(6), 0, cdp(6), 0);
		
		final FrameLayout frame = new FrameLayout(getContext());
		addView(frame,-1,-1);
		
		this.userView = new InnerMarketingUserView(activity);
		// All three views share the frame; only visibility decides which one is seen.
		frame.addView(this.userView,new FrameLayout.LayoutParams(-1, -1, Gravity.BOTTOM));
		this.userView.setVisibility(View.GONE);
		
		this.callView = new InnerMarketingCallView(activity);
		frame.addView(this.callView,new FrameLayout.LayoutParams(-1, -1, Gravity.BOTTOM));
		this.callView.setVisibility(View.GONE);
		
		this.allView = new InnerMarketingAllView(activity);
		frame.addView(this.allView,new FrameLayout.LayoutParams(-1, -1, Gravity.BOTTOM));
		this.allView.setVisibility(View.GONE);
		
		setOnClickListener((v)->{
			activity.clickOutside();
		});
	}

	/**
	 * Only the matching view is made visible; the other two keep their current visibility. A card
	 * type with no case below leaves everything hidden.
	 */
	public void bind(MarketingCard card) {
		switch (card.type) {
		case All:
			this.allView.setVisibility(View.VISIBLE);
			this.allView.bind(card);
			break;
		case Call:
			this.callView.setVisibility(View.VISIBLE);
			this.callView.bind(card);
			break;
		case User:
			this.userView.setVisibility(View.VISIBLE);
			this.userView.bind(card);
			break;
		}
	}

	/**
	 * Goes to the user view even if another card type is showing.
	 */
	public void bindUsers(List<HighlightedUser> result) {
		this.userView.bindUsers(result);
	}

	public void hideUser() {
		this.userView.hideUser();
	}

}
