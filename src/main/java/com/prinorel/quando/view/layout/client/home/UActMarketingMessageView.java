/*
 * Shows one marketing message as a centred vertical column: a card with the title, the message
 * text, then a one-line read button that calls the activity's clickRead. The constructor adds the
 * children in display order. bind fills the card and the text and must follow construction.
 */
package com.prinorel.quando.view.layout.client.home;

import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityMarketingMessage;
import com.prinorel.quando.model.marketing.MarketingMessage;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.impl.InnerMarketingCardView;

public class UActMarketingMessageView extends LinearLayout {
	private final UActivityMarketingMessage activity;
	private SuperTextView read;
	private InnerMarketingCardView innerCard;
	private SuperTextView text;

	public UActMarketingMessageView(UActivityMarketingMessage activity) {
		super(activity);
		this.activity = activity;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setPadding(Density.cdp(6), 0, Density.cdp(6), 0);

		createCard();
		createText();
		createRead();
	}

	/**
	 * The whole message goes to the inner card together with its title, and only the body goes to
	 * the text view.
	 */
	public void bind(MarketingMessage message) {
		innerCard.bind(message, message.title);
		text.setText(message.message);
	}

	private void createCard() {
		innerCard = new InnerMarketingCardView(getContext());
		addView(innerCard, -1, -2);
	}

	private void createRead() {
		read = new SuperTextView(getContext());
		read.setTextSizeColorTypeface(R.dimen.text50, AppColors.cyan, R.raw.regular);
		read.setGravity(Gravity.CENTER);
		read.setLines(1);
		read.setText(App.string("BPROFILE_BASIC_READ"));
		CompatUtils.setBackground(read, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
		read.setOnClickListener((view) -> activity.clickRead());
		addView(read, -1, Density.cdp(32));
	}

	/**
	 * The text has no upper line limit, but it is always at least three lines tall. It is aligned
	 * to the start side of the current layout direction.
	 */
	private void createText() {
		text = new SuperTextView(getContext());
		text.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);
		text.setGravity(RTLUtils.start());
		text.setPadding(Density.cdp(12), Density.cdp(4), Density.cdp(12), Density.cdp(4));
		text.setMaxLines(Integer.MAX_VALUE);
		text.setMinLines(3);
		CompatUtils.setBackground(text, new LineBackgroundDrawable());
		addView(text, -1, -2);
	}


}
