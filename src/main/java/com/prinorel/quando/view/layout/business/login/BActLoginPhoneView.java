/*
 * Builds the phone-entry step of business sign-in: the same top image, header and subtitle as the
 * code step, then a flag-and-phone field and a continue button. The subtitle text is fixed at
 * construction from newBusiness. The owning activity supplies the country through bind, reads and
 * writes the number through getPhone and setPhone, and decides when the button shows through
 * showSave. A button click calls activity.send.
 */
package com.prinorel.quando.view.layout.business.login;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.Config;
import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.login.BActivityLoginPhone;
import com.prinorel.quando.model.Country;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.CheckeredPattern;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.BlockDotHeader;
import com.prinorel.quando.view.impl.InnerScrollLayout;
import com.prinorel.quando.view.impl.registration.FlagPhoneView;

public class BActLoginPhoneView extends InnerScrollLayout {

	private final BActivityLoginPhone activity;

	private SuperImageView image;

	private AnimatingActionButton save;
	private SuperTextView subtitleTV;
	private FlagPhoneView flagPhone;
	
	public BActLoginPhoneView(BActivityLoginPhone activity, boolean newBusiness)
	{
		super(activity);
		this.activity = activity;
		inner.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		// The background goes on this layout itself, not on inner as in the code step.
		CompatUtils.setBackground(this, new CheckeredPattern());
		
		createImage();
		addSpace(24);
		createBusinessDot();
		// newBusiness is read only here, so the subtitle cannot change later; a different mode
		// needs a new view.
		createSubtitle(newBusiness);
		addSpace(34);
		createPhoneField();
		createSave();
		
		scrollWhenKeyboardShown();	
	}

	/**
	 * Forwards the country to the phone field; valid at any time after construction, since the
	 * constructor creates flagPhone.
	 */
	public void bind(Country country)
	{
		flagPhone.bind(country);
	}
	
	public String getPhone()
	{
		return flagPhone.getPhone();
	}
	
	public void setPhone(String phone)
	{
		flagPhone.setPhone(phone);
	}

	public void setTopImage(String url)
	{
		image.setImageUrl(url);
	}
	
	/**
	 * Visibility is set from outside, whereas the code step computes it from its own fields.
	 */
	public void showSave(boolean show)
	{
		save.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	

	private void addSpace(int dp)
	{
		inner.addView(new Space(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, Density.cdp(dp));
	}
	
	private void createBusinessDot()
	{
		BlockDotHeader bdh = new BlockDotHeader(getContext(), R.drawable.img_business, Density.cdp(226), Density.cdp(43));
		inner.addView(bdh, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void createImage()
	{
		image = new SuperImageView(getContext());

		int width = App.instance.getDimensionConfig().getScreenDimens().width;
		// The height scales with the screen width by the image's inverse ratio, and the int cast
		// truncates.
		int height = (int) (Config.Consts.BUSINESS_BIGIMAGE_SIZE.inverseRatio() * width);

		inner.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, height);
	}

	private void createPhoneField()
	{
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Density.cdp(200), Density.cdp(38));
		// This top margin adds to the 34 dp space added just before, widening the gap under the
		// subtitle.
		lp.topMargin = Density.cdp(32);
		
		// The activity is handed to the phone field, so the field can talk to it directly.
		flagPhone = new FlagPhoneView(getContext(), activity);

		inner.addView(flagPhone, lp);
	}

	private void createSave()
	{		
		save = new AnimatingActionButton(getContext(), View.GONE);
		save.setText(App.string("BREG_CONTINUE"));
		save.setOnClickListener(v -> activity.send());

		// Added to this layout rather than to inner, like the sign-in button on the code step.
		addView(save, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	private void createSubtitle(boolean newBusiness)
	{
		subtitleTV = new SuperTextView(getContext());
		subtitleTV.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);
		subtitleTV.setPadding(0, Density.cdp(8), 0, 0);
		subtitleTV.setText(App.string(newBusiness ? "BREG_NEW" : "BREG_EXISTING"));
		inner.addView(subtitleTV, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
