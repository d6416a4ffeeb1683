/*
 * Builds a scrollable business sign-in screen as one vertical stack on a checkered background: a
 * top image sized from the screen width, a header, a subtitle, then either a greeting or a name
 * field, a code entry line, a terms link and a sign-in button. The constructor adds the children
 * in a fixed order, and that order is their top-to-bottom position. bind picks the new-business or
 * existing-business branch, and showHideBottom then shows the terms link and the button only once
 * the required input is filled in. Clicks and code-line events go to the owning activity, which
 * reads the entered values through getCode and getName.
 */
package com.prinorel.quando.view.layout.business.login;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.Config;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.login.BActivityLogin2;
import com.prinorel.quando.interactor.business.BusinessLoginInteractor;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.base.format.BaseTextWatcherFormatter;
import com.prinorel.quando.view.base.format.FormatLength;
import com.prinorel.quando.view.base.format.FormatterDecorator;
import com.prinorel.quando.view.drawable.CheckeredPattern;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.BlockDotHeader;
import com.prinorel.quando.view.impl.CodeLineView;
import com.prinorel.quando.view.impl.InnerScrollLayout;
import com.prinorel.quando.view.impl.RoundedEditText;

import org.apache.commons.lang3.StringUtils;

public class BActLogin2View extends InnerScrollLayout {

	private final BActivityLogin2 activity;

	private CodeLineView codeLine;

	private SuperImageView image;
	private SuperTextView tos;

	private AnimatingActionButton action;
	private SuperTextView subtitleTV;
	private SuperTextView nameTV;
	private RoundedEditText nameEdt;

	/**
	 * Set only by bind and read by showHideBottom; before bind runs it is false, so only the code
	 * is required.
	 */
	private boolean needName;
	
	public BActLogin2View(BActivityLogin2 activity)
	{
		super(activity);
		this.activity = activity;
		inner.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		CompatUtils.setBackground(inner, new CheckeredPattern());
		
		// Each create or addSpace call appends to inner, so reordering these calls reorders the
		// screen.
		createImage();
		addSpace(24);
		createBusinessDot();
		createSubtitle();
		addSpace(14);
		createExistingName();
		createCodeLine();
		createNewName();
		createTOS();
		addSpace(20);
		createAction();
		
		scrollWhenKeyboardShown();	
	}

	public void bind(BusinessLoginInteractor loginInteractor)
	{
		// Stored before showHideBottom runs, because that method reads it to decide whether a name
		// is required.
		needName = loginInteractor.isNewBusiness();
		if (needName)
		{
			// Both name views exist from construction; only visibility switches, so getName still
			// works on the existing-business branch and returns whatever the hidden field holds.
			nameTV.setVisibility(View.GONE);
			nameEdt.setVisibility(View.VISIBLE);
			subtitleTV.setText(App.string("BREG_NEW"));
		}
		else
		{
			nameTV.setVisibility(View.VISIBLE);
			nameEdt.setVisibility(View.GONE);
			subtitleTV.setText(App.string("BREG_EXISTING"));
			// The greeting text comes from the BREG_HI string, filled in with the business user's
			// name.
			nameTV.setText(App.stringReplace("BREG_HI", loginInteractor.getBusinessUser().getName()));
		}
		
		// The required fields just changed, so visibility is recomputed at once rather than
		// waiting for the next edit.
		showHideBottom();
	}
	
	
	public String getCode()
	{
		return codeLine.getCode();
	}
	
	public String getName()
	{
		return nameEdt.getText().toString();
	}

	public void setTopImage(String url)
	{
		image.setImageUrl(url);
	}
	
	/**
	 * The terms link and the button share one rule: the code must be non-blank and, when needName
	 * is true, the name must be too. For example, code "1234" with needName true and name "  "
	 * gives true, then true AND false, so both stay GONE. The method is public so it can also be
	 * re-run when the code changes.
	 */
	public void showHideBottom()
	{
		boolean showBottom = StringUtils.isNotBlank(codeLine.getCode());
		if (needName)
			showBottom &= StringUtils.isNotBlank(nameEdt.getText().toString());
		
		tos.setVisibility(showBottom ? View.VISIBLE : View.GONE);
		action.setVisibility(showBottom ? View.VISIBLE : View.GONE);
	}
	
	private void addSpace(int dp)
	{
		// The height goes through Density.cdp, so callers pass a dp value, not pixels.
		inner.addView(new Space(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, Density.cdp(dp));
	}
	
	private void createAction()
	{
		action = new AnimatingActionButton(getContext(), View.GONE);
		action.setText(App.string("BREG_SIGNIN"));
		action.setOnClickListener(v -> activity.send());
		// Added to this layout itself rather than to inner, unlike every other child.
		addView(action, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void createBusinessDot()
	{
		BlockDotHeader bdh = new BlockDotHeader(getContext(), R.drawable.img_business, Density.cdp(226), Density.cdp(43));
		inner.addView(bdh, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void createCodeLine()
	{
		codeLine = new CodeLineView(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = Density.cdp(8);
		// The activity is the code line's listener, so code-entry events go straight to it, not
		// through this view.
		codeLine.setListener(activity);
		inner.addView(codeLine, lp);
	}
	
	private void createExistingName()
	{
		nameTV = new SuperTextView(getContext());
		nameTV.setTextSizeColorTypeface(R.dimen.text60, AppColors.cyan, R.raw.regular);
		nameTV.setPadding(0, Density.cdp(8), 0, 0);
		inner.addView(nameTV, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void createImage()
	{
		image = new SuperImageView(getContext());

		int width = App.instance.getDimensionConfig().getScreenDimens().width;
		// The height follows the width, for example width 1080 with an inverse ratio of 0.5 gives
		// 540; the int cast drops any fraction.
		int height = (int) (Config.Consts.BUSINESS_BIGIMAGE_SIZE.inverseRatio() * width);

		inner.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, height);
	}

	private void createNewName()
	{
		nameEdt = new RoundedEditText(getContext());
		nameEdt.setHint(App.string("BREG_NAME"));
		nameEdt.setHintTextColor(Color.WHITE);
		nameEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		nameEdt.setGravity(Gravity.CENTER);
		nameEdt.setImeOptions(EditorInfo.IME_ACTION_GO);
		nameEdt.setLines(1);
		nameEdt.setSingleLine();

		// FormatLength(30) is combined with a base formatter through FormatterDecorator, and after
		// the base formatting each edit re-runs showHideBottom, so the button appears as soon as
		// the name stops being blank.
		nameEdt.addTextChangedListener(new FormatterDecorator(new FormatLength(30), new BaseTextWatcherFormatter()
		{
			@Override
			public void format(Editable s)
			{
				super.format(s);
				showHideBottom();
			}
		}));

		// Fixed at 200 by 38 dp, matching the phone field on the phone step.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Density.cdp(200), Density.cdp(38));
		lp.topMargin = Density.cdp(10);
		inner.addView(nameEdt, lp);
	}

	private void createSubtitle()
	{
		subtitleTV = new SuperTextView(getContext());
		subtitleTV.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);
		subtitleTV.setPadding(0, Density.cdp(8), 0, 0);
		inner.addView(subtitleTV, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void createTOS()
	{
		// flexible space pushes the terms link towards the bottom
		inner.addView(new Space(getContext()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		tos = new SuperTextView(getContext());
		// OR-ing in the underline flag keeps the paint flags already set.
		tos.setPaintFlags(tos.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tos.setText(App.string("BREG_TOS"));
		tos.setGravity(Gravity.CENTER);
		tos.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.light);
		// The call goes to activity.cLickTos, spelled exactly as shown.
		tos.setOnClickListener(v -> activity.cLickTos());

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = Density.cdp(8);
		inner.addView(tos, lp);
	}
}
