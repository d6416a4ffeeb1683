/*
 * Static helpers that assemble layouts inside a Card's inner RelativeLayout using its two ids:
 * content views take getInnerViewId() and sit below getTitleViewId(). A typical card has a content
 * view, a side panel of fixed width over the content's left part, and views stacked beneath that
 * panel. Order matters because later helpers reference earlier ids: the panel must exist before
 * the map, icons and buttons that align to it, and an action button must exist before the status
 * bar placed above it.
 */
package com.prinorel.quando.view.cards;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.CurrencyView;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.components.CardActionButton;
import com.prinorel.quando.view.cards.components.CardImageView;
import com.prinorel.quando.view.cards.components.CardMapView;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.HorizontalRTLTwoTextView;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.prinorel.quando.config.Density.cdp;

public class CardDecorator {
	public static final float SIDE_PANEL_PROPORTION = .45f;
	/**
	 * Absolute pixel width computed once when the class loads, from the screen width in App's
	 * dimension config; e.g. a 1080px-wide screen gives (int) (1080 * 0.45) = 486px, whatever the
	 * card's own width.
	 */
	public static final int SIDE_PANEL_ABS_WIDTH = (int) (App.instance.getDimensionConfig().getScreenDimens().width * SIDE_PANEL_PROPORTION);
	/**
	 * Default height of views stacked under the panel by addViewUnderPanel.
	 */
	public static final int SUB_PANEL_HEIGHT = cdp(33);
	public static final int STATUS_PANEL_HEIGHT = cdp(21);

	public static SuperTextView addBusinessName(Card c, LinearLayout panel) {
		SuperTextView tv = new SuperTextView(c.getContext());
		tv.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey8, R.raw.regular);
		tv.setMaxLines(2);
		tv.setGravity(RTLUtils.start());
		panel.addView(tv, WRAP_CONTENT, WRAP_CONTENT);

		View spacer = new View(c.getContext());
		spacer.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(MATCH_PARENT, 1);
		p.topMargin = cdp(6);
		panel.addView(spacer, p);

		return tv;
	}

	/**
	 * Each overload creates a CardActionButton and stacks it under the panel at SUB_PANEL_HEIGHT
	 * through addViewUnderPanel.
	 */
	public static CardActionButton addCardActionButton(Card c, LinearLayout panel) {
		CardActionButton tv = new CardActionButton(c.getContext());
		addViewUnderPanel(c, panel, tv);
		return tv;
	}

	public static CardActionButton addCardActionButton(Card c, LinearLayout panel, Drawable icon, String text) {
		CardActionButton tv = new CardActionButton(c.getContext(), icon, text);
		addViewUnderPanel(c, panel, tv);
		return tv;
	}

	public static CardActionButton addCardActionButton(Card c, LinearLayout panel, @DrawableRes int icon, String text) {
		CardActionButton tv = new CardActionButton(c.getContext(), icon, text);
		addViewUnderPanel(c, panel, tv);
		return tv;
	}

	/**
	 * The map becomes the content view, filling the space below the titles and to the right of the
	 * panel, so the panel must already have its id.
	 */
	public static CardMapView addInnerMapView(Card c, LinearLayout panel) {
		CardMapView tv = new CardMapView(c.getContext());
		tv.setId(c.getInnerViewId());
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
		imageParams.addRule(RelativeLayout.BELOW, c.getTitleViewId());
		imageParams.addRule(RelativeLayout.RIGHT_OF, panel.getId());

		c.addInnerView(tv, imageParams);
		return tv;
	}

	public static void addInnerView(Card c, View view) {
		addInnerView(c, view, new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
	}

	/**
	 * Every content helper assigns the same inner id, so the card's action bar and any panel
	 * aligned to that id follow the view added here.
	 */
	public static void addInnerView(Card c, View view, RelativeLayout.LayoutParams layoutParams) {
		view.setId(c.getInnerViewId());
		layoutParams.addRule(RelativeLayout.BELOW, c.getTitleViewId());
		c.addInnerView(view, layoutParams);
	}

	public static CardImageView addBusinessImageMainView(Card c) {
		CardImageView tv = new CardImageView(c.getContext());
		tv.setId(c.getInnerViewId());
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
		imageParams.addRule(RelativeLayout.BELOW, c.getTitleViewId());

		c.addInnerView(tv, imageParams);
		return tv;
	}

	/**
	 * Overlays a 20dp share icon with 6dp margins at the top of the content: at the card's left
	 * edge in right-to-left layouts, otherwise right-aligned with the panel. Each extra view gets
	 * 26dp (20dp icon + 6dp margin) as its third padding argument, so its text stays clear of the
	 * icon.
	 */
	public static SuperImageView addShareIcon(Card c, LinearLayout panel, View... adjustPaddingForViews) {
		SuperImageView tv = new SuperImageView(c.getContext());
		CompatUtils.setBackground(tv, RTLUtils.flipIfNeeded(R.drawable.ic_share));

		RelativeLayout.LayoutParams typeIconParams = new RelativeLayout.LayoutParams(cdp(20), cdp(20));
		typeIconParams.topMargin = cdp(6);
		typeIconParams.leftMargin = cdp(6);
		typeIconParams.rightMargin = cdp(6);

		if (RTLUtils.isRTL()) {
			typeIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		else {
			typeIconParams.addRule(RelativeLayout.ALIGN_RIGHT, panel.getId());
		}
		typeIconParams.addRule(RelativeLayout.ALIGN_TOP, c.getInnerViewId());

		c.addInnerView(tv, typeIconParams);
		for (View v : adjustPaddingForViews) {
			RTLUtils.setPadding(v, 0, 0, cdp(26), 0);
		}
		return tv;
	}

	public static LinearLayout addSidePanel(Card c) {
		return addSidePanel(c, AppColors.panelAlpha);
	}

	/**
	 * The panel matches the content view's top and bottom and is pinned to the card's left; later
	 * helpers replace these params so that it ends above a stacked view.
	 */
	public static LinearLayout addSidePanel(Card c, int color) {
		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(SIDE_PANEL_ABS_WIDTH, WRAP_CONTENT);
		panelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		panelParams.addRule(RelativeLayout.ALIGN_TOP, c.getInnerViewId());
		panelParams.addRule(RelativeLayout.ALIGN_BOTTOM, c.getInnerViewId());

		LinearLayout panel = new LinearLayout(c.getContext());
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.TOP | RTLUtils.start());
		panel.setId(CompatUtils.generateViewId());
		panel.setBackgroundColor(color);
		panel.setPadding(cdp(5), cdp(8), cdp(5), cdp(2));

		c.addInnerView(panel, panelParams);
		return panel;
	}

	/**
	 * Inserts a black 21dp strip with cyan text between the panel and an already added action
	 * button: the strip sits above actionBtn and the panel is re-laid to end above the strip,
	 * giving the bottom-up order button, status bar, panel.
	 */
	public static SuperTextView addStatusBar(Card c, LinearLayout panel, CardActionButton actionBtn) {
		SuperTextView tv = new SuperTextView(c.getContext());
		tv.setId(CompatUtils.generateViewId());
		tv.setPadding(cdp(4), 0, cdp(4), 0);
		tv.setTextSizeColorTypeface(R.dimen.text40, AppColors.cyan, R.raw.regular);
		tv.setBackgroundColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER_VERTICAL | RTLUtils.start());

		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(SIDE_PANEL_ABS_WIDTH, WRAP_CONTENT);
		panelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		panelParams.addRule(RelativeLayout.ALIGN_TOP, c.getInnerViewId());
		panelParams.addRule(RelativeLayout.ABOVE, tv.getId());
		panel.setLayoutParams(panelParams);

		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, STATUS_PANEL_HEIGHT);
		tvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tvParams.addRule(RelativeLayout.ALIGN_RIGHT, panel.getId());
		tvParams.addRule(RelativeLayout.ABOVE, actionBtn.getId());

		c.addInnerView(tv, tvParams);
		return tv;
	}

	public static CurrencyView addTwoText(Card c, LinearLayout panel) {
		CurrencyView tt = new CurrencyView(c.getContext());
		panel.addView(tt, WRAP_CONTENT, WRAP_CONTENT);
		return tt;
	}

	public static HorizontalRTLTwoTextView addTwoTextRTL(Card c, LinearLayout panel) {
		HorizontalRTLTwoTextView tt = new HorizontalRTLTwoTextView(c.getContext());
		panel.addView(tt);
		return tt;
	}

	/**
	 * A 20dp icon pinned to the card's right edge at the top of the content in every layout
	 * direction, unlike addShareIcon.
	 */
	public static SuperImageView addTypeIcon(Card c) {
		SuperImageView tv = new SuperImageView(c.getContext());

		RelativeLayout.LayoutParams typeIconParams = new RelativeLayout.LayoutParams(cdp(20), cdp(20));
		typeIconParams.topMargin = cdp(6);
		typeIconParams.rightMargin = cdp(6);
		typeIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		typeIconParams.addRule(RelativeLayout.ALIGN_TOP, c.getInnerViewId());

		c.addInnerView(tv, typeIconParams);
		return tv;
	}

	public static void addViewUnderPanel(Card c, LinearLayout panel, View tv) {
		addViewUnderPanel(c, panel, tv, SUB_PANEL_HEIGHT);
	}

	/**
	 * Gives the view a new id, then re-lays the panel to run from the content's top to just above
	 * the view. The view's bottom aligns with the content's bottom and its width spans from the
	 * card's left to the panel's right, so at the default 33dp it fills the bottom 33dp under the
	 * panel.
	 */
	public static void addViewUnderPanel(Card c, LinearLayout panel, View tv, int height) {
		tv.setId(CompatUtils.generateViewId());
		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(SIDE_PANEL_ABS_WIDTH, WRAP_CONTENT);
		panelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		panelParams.addRule(RelativeLayout.ALIGN_TOP, c.getInnerViewId());
		panelParams.addRule(RelativeLayout.ABOVE, tv.getId());
		panel.setLayoutParams(panelParams);

		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, height);
		tvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tvParams.addRule(RelativeLayout.ALIGN_RIGHT, panel.getId());
		tvParams.addRule(RelativeLayout.ALIGN_BOTTOM, c.getInnerViewId());

		c.addInnerView(tv, tvParams);
	}

}
