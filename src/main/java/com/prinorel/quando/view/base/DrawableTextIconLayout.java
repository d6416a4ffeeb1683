/*
 * Extends the text-and-icon layout with a clickable frame at the row's end that holds a grey
 * VariableDrawable. Every constructor passes its arguments to the matching super constructor and
 * then calls initThis. That call builds the frame and drawable and sets the touch-feedback
 * background, so the setters work only after construction.
 */
package com.prinorel.quando.view.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.VariableDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;

public class DrawableTextIconLayout extends TextIconLinearLayout {
	/**
	 * These fields are not final because initThis fills them in after super returns. Before that
	 * they are null.
	 */
	private FrameLayout frame;
	private View        view;
	private VariableDrawable drawable;

	public DrawableTextIconLayout(Context context, int resId) {
		super (context, resId);
		initThis();
	}

	public DrawableTextIconLayout (Context context, String url) {
		super (context, url);
		initThis();
	}

	public DrawableTextIconLayout (Context context, final String text, int resId) {
		super (context, text, resId);
		initThis();
	}

	public DrawableTextIconLayout (Context context, String text, int resId, int padding) {
		super (context, text, resId, padding);
		initThis();
	}

	public DrawableTextIconLayout (Context context, final String text, String url) {
		super (context, text, url);
		initThis();
	}

	public DrawableTextIconLayout (Context context, String text, String url, int padding) {
		super (context, text, url, padding);
		initThis();
	}

	public void setDrawableClickListener(final OnClickListener l) {
		frame.setOnClickListener(l);
	}

	public void setDrawableType(final VariableDrawable.Type type){
		drawable.setType(type);
	}

	/**
	 * Hiding uses GONE, so the frame shrinks to its margins.
	 */
	public void setDrawDrawable (final boolean drawArrow) {
		view.setVisibility (drawArrow ? View.VISIBLE : View.GONE);
	}

	private void initThis(){
		frame = new FrameLayout(getContext());
		addViewToEnd(frame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

		view = new View(getContext());

		drawable = new VariableDrawable(RTLUtils.isRTL());
		drawable.setColor(AppColors.grey6);
		CompatUtils.setBackground(view, drawable);
		// The drawable view is 10 units wide and fills the frame's height, minus the 18-unit top
		// and bottom margins set below. It has a 25-unit end margin and no start margin.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams (Density.cdp(10), FrameLayout.LayoutParams.MATCH_PARENT);
		RTLUtils.startMargin(params, 0);
		RTLUtils.endMargin(params, Density.cdp(25));
		params.topMargin = params.bottomMargin = Density.cdp(18);
		frame.addView(view, params);

		// Replaces any background the super constructor set with touch feedback over the line
		// drawable.
		CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
	}
}
