/*
 * Builds a white, rounded, shadowed card whose inner RelativeLayout stacks a fixed-height title
 * bar, an optional secondary title bar, the content view and a bottom action bar with a default
 * arrow. Content is placed by id: whatever view takes getInnerViewId() and sits below
 * getTitleViewId() ends up between the titles and the action bar. Subclasses fill the bars through
 * the protected setters and report isBusinessSide() to set the action text size.
 */
package com.prinorel.quando.view.cards;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.components.RoundRectDrawableWithShadow;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.prinorel.quando.App.string;
import static com.prinorel.quando.config.Density.cdp;
import static com.prinorel.quando.utils.system.CompatUtils.getDrawable;

public abstract class Card extends FrameLayout {
	/**
	 * Remembers whether a secondary title was requested, so setShowTitle(true) brings that bar
	 * back only in that case.
	 */
	private boolean doubleTitle = false;

	/**
	 * Parent of every bar and all content; the field initializer runs after the FrameLayout
	 * constructor, so getContext() is already set.
	 */
	private final RelativeLayout card = new RelativeLayout(getContext());
	/**
	 * Id reserved for the main content; the action bar is laid out below whichever view carries
	 * it.
	 */
	private final int innerViewId;
	protected SuperTextView actionBar;
	protected SuperTextView secondaryTitleBar;
	protected SuperTextView titleBar;

	private static final int TITLE_HEIGHT = Density.cdp(30);
	private static final int TITLE_SECONDARY_MIN_HEIGHT = Density.cdp(17);
	private static final int ACTION_HEIGHT = Density.cdp(30);

	public Card(Context context) {
		super(context);

		card.setLayoutTransition(UIUtils.getLayoutTransitions());
		addView(card, MATCH_PARENT, WRAP_CONTENT);

		// Generated before initActionBar, which anchors the action bar below this id before any
		// view carries it; the rule resolves at layout time.
		innerViewId = CompatUtils.generateViewId();
		CompatUtils.setBackground(this, new RoundRectDrawableWithShadow(getResources(), Color.WHITE, 0, 3));

		// The secondary bar anchors below titleBar's id, so initTitleBar must run first.
		initTitleBar();
		initSecondaryTitleBar();
		initActionBar();
	}

	public void addInnerView(View v) {
		card.addView(v);
	}

	public void addInnerView(View v, RelativeLayout.LayoutParams layoutParams) {
		card.addView(v, layoutParams);
	}

	public void setAction(View.OnClickListener action) {
		actionBar.setOnClickListener(action);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Forces a 4dp bottom margin whenever the params support margins, replacing any value the
		// caller set.
		if (params instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) params).bottomMargin = cdp(4);
		}
		super.setLayoutParams(params);
	}

	public void setShowAction(boolean s) {
		actionBar.setVisibility(s ? View.VISIBLE : View.GONE);
	}

	public void setShowTitle(boolean s) {
		this.titleBar.setVisibility(s ? View.VISIBLE : View.GONE);
		this.secondaryTitleBar.setVisibility(s && this.doubleTitle ? View.VISIBLE : View.GONE);
	}

	protected int getInnerViewId() {
		return innerViewId;
	}

	protected int getTitleViewId() {
		// Returns the secondary bar's id, so content placed below it sits under both title bars.
		return secondaryTitleBar.getId();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(UIUtils.MeasureSpecMatchParent(widthMeasureSpec), heightMeasureSpec);
	}

	protected void setActionDrawable(@DrawableRes int icon) {
		// -1 removes all compound drawables, including the default arrow; any other resource
		// replaces the arrow with an 8dp icon in the same slot.
		if (icon == -1) {
			RTLUtils.setCompoundDrawables(actionBar, null, null, null, null);
		}
		else {
			Drawable drawable = getDrawable(icon);
			drawable.setBounds(0, 0, cdp(8), cdp(8));
			RTLUtils.setCompoundDrawables(actionBar, null, null, drawable, null);
		}
	}

	protected void setActionText(String text) {
		actionBar.setText(text);
	}

	protected void setActionTextColor(@ColorInt int color) {
		actionBar.setTextColor(color);
	}

	protected void setActionTextKey(String key) {
		actionBar.setText(string(key));
	}

	protected void setSecondaryTitleText(String text) {
		secondaryTitleBar.setText(text);
		// Giving secondary text also makes the secondary bar visible.
		setTitleDouble(true);
	}

	protected void setSecondaryTitleTextKey(String key) {
		setSecondaryTitleText(string(key));
	}

	protected void setTitleColor(@ColorInt int color) {
		titleBar.setBackgroundColor(color);
		secondaryTitleBar.setBackgroundColor(color);
	}

	protected void setTitleDouble(boolean doubleTitle) {
		this.doubleTitle = doubleTitle;
		this.secondaryTitleBar.setVisibility(doubleTitle ? View.VISIBLE : View.GONE);
	}

	protected void setTitleIconRes(@DrawableRes int icon) {
		// A 12dp icon plus a 12dp gap after the title bar's 12dp padding puts the title text 36dp
		// in, which is why the secondary bar gets 36dp as its first padding value; the -2dp top
		// value pulls it toward the title.
		Drawable drawable = getDrawable(icon);
		drawable.setBounds(0, 0, cdp(12), cdp(12));
		RTLUtils.setCompoundDrawables(titleBar, drawable, null, null, null);
		titleBar.setCompoundDrawablePadding(cdp(12));
		RTLUtils.setPadding(secondaryTitleBar, cdp(36), cdp(-2), cdp(12), cdp(6));
	}

	protected void setTitleLeftIconRes(@DrawableRes int icon) {
		// Uses the third compound slot, the one the action bar uses for its arrow, with a 14dp
		// icon and the same gap and secondary padding as setTitleIconRes.
		Drawable drawable = getDrawable(icon);
		drawable.setBounds(0, 0, cdp(14), cdp(14));
		RTLUtils.setCompoundDrawables(titleBar, null, null, drawable, null);
		titleBar.setCompoundDrawablePadding(cdp(12));
		RTLUtils.setPadding(secondaryTitleBar, cdp(36), cdp(-2), cdp(12), cdp(6));
	}

	protected void setTitleText(CharSequence text) {
		titleBar.setText(text);
	}

	protected void setTitleTextKey(String key) {
		titleBar.setText(string(key));
	}

	/**
	 * Called from the constructor via initActionBar, before subclass fields are initialized, so it
	 * must not depend on them; true selects text50 for the action text, false text40.
	 */
	protected abstract boolean isBusinessSide();

	private void initActionBar() {
		actionBar = new SuperTextView(getContext());
		CompatUtils.setBackground(actionBar, TouchFeedbackDrawable.create(Color.WHITE));
		actionBar.setGravity(Gravity.CENTER_VERTICAL | RTLUtils.end());
		actionBar.setId(CompatUtils.generateViewId());
		actionBar.setTextSizeColorTypeface(isBusinessSide() ? R.dimen.text50 : R.dimen.text40, AppColors.grey5, R.raw.regular);
		actionBar.setPadding(cdp(12), 0, cdp(12), 0);
		actionBar.setMaxHeight(ACTION_HEIGHT);
		RelativeLayout.LayoutParams textBarParams = new RelativeLayout.LayoutParams(MATCH_PARENT, ACTION_HEIGHT);
		textBarParams.addRule(RelativeLayout.BELOW, innerViewId);
		card.addView(actionBar, textBarParams);
		actionBar.setCompoundDrawablePadding(cdp(4));
		// The default arrow points left in right-to-left layouts and right otherwise.
		Drawable drawable = getDrawable(RTLUtils.isRTL() ? R.drawable.ic_small_arrow_left : R.drawable.ic_small_arrow_right);
		drawable.setBounds(0, 0, cdp(8), cdp(8));
		RTLUtils.setCompoundDrawables(actionBar, null, null, drawable, null);
	}

	private void initSecondaryTitleBar() {
		secondaryTitleBar = new SuperTextView(getContext());
		secondaryTitleBar.setBackgroundColor(AppColors.grey2);
		secondaryTitleBar.setGravity(Gravity.TOP | RTLUtils.start());
		secondaryTitleBar.setId(CompatUtils.generateViewId());
		secondaryTitleBar.setTextSizeColorTypeface(R.dimen.text40, Color.WHITE, R.raw.regular);
		secondaryTitleBar.setPadding(cdp(12), 0, cdp(12), cdp(6));
		// Hidden until setSecondaryTitleText or setTitleDouble(true) runs; once shown it wraps
		// over any number of lines and is at least 17dp tall.
		secondaryTitleBar.setVisibility(View.GONE);
		secondaryTitleBar.setMinimumHeight(TITLE_SECONDARY_MIN_HEIGHT);
		secondaryTitleBar.setMaxLines(Integer.MAX_VALUE);
		RelativeLayout.LayoutParams topTextBarParams = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
		topTextBarParams.addRule(RelativeLayout.BELOW, titleBar.getId());
		card.addView(secondaryTitleBar, topTextBarParams);
	}

	private void initTitleBar() {
		titleBar = new SuperTextView(getContext());
		titleBar.setBackgroundColor(AppColors.grey2);
		titleBar.setGravity(Gravity.CENTER_VERTICAL | RTLUtils.start());
		titleBar.setId(CompatUtils.generateViewId());
		titleBar.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
		titleBar.setPadding(cdp(12), 0, cdp(12), 0);
		RelativeLayout.LayoutParams topTextBarParams = new RelativeLayout.LayoutParams(MATCH_PARENT, TITLE_HEIGHT);
		topTextBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		card.addView(titleBar, topTextBarParams);
	}

}
