/*
 * Shows a call-type marketing card: an info icon above the card's translated text, and a "call"
 * button. createInner builds the text block and then the buttons. bind fills the text from the
 * card, and send calls the activity's sendCall.
 */
package com.prinorel.quando.view.layout.business.marketing;

import static com.prinorel.quando.config.Density.cdp;

import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.business.marketing.BActivityMarketingInner;
import com.prinorel.quando.model.marketing.MarketingCard;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.image.SuperImageView;

class InnerMarketingCallView extends InnerMarketingView {
	/**
	 * Assigned in createText; bind relies on createInner having run first.
	 */
	private SuperTextView text;

	public InnerMarketingCallView(BActivityMarketingInner activity) {
		super(activity);
	}

	@Override
	public void bind(MarketingCard card) {
		super.bind(card);
		this.text.setText(App.string(card.cardTextTransVal));
	}

	@Override
	protected void createInner() {
		createText();
		createButtons("BMARK_CALL");
	}

	@Override
	protected void send() {
		activity.sendCall();
	}

	private void createText() {
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		// At least three standard row heights, so a short text still gets a tall centered block.
		ll.setMinimumHeight(INNER_VIEW_HEIGHT*3);
		ll.setGravity(Gravity.CENTER);
		CompatUtils.setBackground(ll, new LineBackgroundDrawable());
		addView(ll,-1,-2);
		
		final SuperImageView img = new SuperImageView(getContext());
		CompatUtils.setBackground(img, R.drawable.ic_marketing_i);
		// The icon is drawn as the view's background at a fixed 18dp square.
		ll.addView(img,cdp(18),cdp(18));
		
		this.text = new SuperTextView(getContext());
		this.text.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);
		this.text.setPadding(cdp(20),cdp(4),cdp(20),0);
		// No line limit, so long card text wraps fully rather than being cut off.
		this.text.setMaxLines(Integer.MAX_VALUE);
		this.text.setGravity(Gravity.CENTER);
		ll.addView(this.text,-2,-2);
	}

}
