/*
 * Lets a business write one message to all recipients. createInner builds, in order, a fixed "to
 * all" line, a subject field, the message field and a send button. Edits to the subject go through
 * a formatter with a length limit of 25, and each change is copied into the card view's title.
 * bind fills the subject from the card's translated title and focuses it. send reads both fields
 * and passes them to the activity's sendAll.
 */
package com.prinorel.quando.view.layout.business.marketing;

import static com.prinorel.quando.config.Density.cdp;

import android.text.Editable;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.business.marketing.BActivityMarketingInner;
import com.prinorel.quando.model.marketing.MarketingCard;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperEditText;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.base.format.BaseTextWatcherFormatter;
import com.prinorel.quando.view.base.format.FormatLength;
import com.prinorel.quando.view.base.format.FormatterDecorator;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;

class InnerMarketingAllView extends InnerMarketingView {
	
	/**
	 * Created in createSubject; bind and send assume createInner has already run.
	 */
	protected SuperEditText subjectEdt;
	private SuperEditText edt;

	public InnerMarketingAllView(BActivityMarketingInner activity) {
		super(activity);
	}
	
	@Override
	public void bind(MarketingCard card) {
		super.bind(card);
		// Setting the text also fires the subject watcher, so the card title is updated from the
		// translated title straight away.
		subjectEdt.setText(App.string(card.cardTitleTransVal));
		subjectEdt.requestFocus();
	}

	public void createAllLine() {
		final SuperTextView allLine = new SuperTextView(getContext());
		allLine.setPadding(cdp(12), 0, cdp(12), 0);
		allLine.setMinimumHeight(INNER_VIEW_HEIGHT);
		// RTLUtils.start() picks the start side for the current layout direction, so the line
		// lines up in right-to-left languages too.
		allLine.setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);
		allLine.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey5, R.raw.regular);
		// The label and its value are joined with " | " into one string.
		allLine.setText(App.string("BMARK_TO")+" | "+App.string("BMARK_TO_ALL"));
		CompatUtils.setBackground(allLine, new LineBackgroundDrawable());
		addView(allLine,-1,-2);
	}

	@Override
	protected void createInner() {
		createAllLine();
		createSubject();
		this.edt = createEditText();
		createButtons("GENERAL_SEND");
	}

	@Override
	protected void send() {
		// The message text is the first argument and the subject the second.
		activity.sendAll(this.edt.getText().toString(), this.subjectEdt.getText().toString());
	}

	private void createSubject() {
		final HorizontalRTLLinearLayout subjectLayout = new HorizontalRTLLinearLayout(getContext());

		RTLUtils.setPadding(subjectLayout, cdp(12), 0, cdp(12), 0);

		subjectLayout.setMinimumHeight(INNER_VIEW_HEIGHT);
		subjectLayout.setGravity(Gravity.CENTER_VERTICAL);
		this.subjectEdt = new SuperEditText(getContext());
		this.subjectEdt.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey2, R.raw.regular);
		this.subjectEdt.setPadding(0, 0, 0, 0);
		this.subjectEdt.setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);
		this.subjectEdt.setSingleLine();
		// FormatterDecorator joins the title-copy formatter with FormatLength(25).
		this.subjectEdt.addTextChangedListener(
				new FormatterDecorator(new BaseTextWatcherFormatter() {
					@Override
					public void format(Editable s) {
						InnerMarketingAllView.this.cardView.setTitleText(s.toString());
					}
				}, new FormatLength(25)));
		
		// Removing the EditText background hides its own underline; the row's line background is
		// used instead.
		CompatUtils.setBackground(this.subjectEdt, null);
		// Width 0 with weight 1 lets the field take all width the label does not use.
		subjectLayout.addView(this.subjectEdt, new LinearLayout.LayoutParams(0, -1, 1));
		final SuperTextView txt = new SuperTextView(getContext());
		txt.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey5, R.raw.regular);
		// The label is added after the edit field in child order.
		txt.setText(App.string("BMARK_MESSAGE_TITLE") + " | ");
		txt.setGravity(Gravity.CENTER_VERTICAL);
		subjectLayout.addView(txt, -2, -1);
		CompatUtils.setBackground(subjectLayout, new LineBackgroundDrawable());
		addView(subjectLayout, -1, -2);
	}


}
