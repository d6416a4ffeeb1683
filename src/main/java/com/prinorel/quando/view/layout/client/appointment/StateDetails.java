/*
 * Builds a coloured banner that describes an appointment state. It shows a title with an icon, an
 * indented subtitle, and, for business cancellations, an optional quoted reason under a divider.
 * The constructor must run createTexts before createExtra, because createExtra adds into
 * textsLayout. The banner starts invisible and animates in after its first frame. bind picks the
 * strings, icon and background colour from the state.
 */
package com.prinorel.quando.view.layout.client.appointment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.interactor.user.UserAppointmentDetailsInteractor;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.anim.TransitionOpenAnimator;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;

import org.apache.commons.lang3.StringUtils;

class StateDetails extends HorizontalRTLLinearLayout {
	private SuperTextView title, subtitle, extraText;
	private LinearLayout textsLayout;
	private View extraDivider;

	public StateDetails(Context context) {
		super(context);
		RTLUtils.setPadding(this, Density.cdp(20), Density.cdp(16), Density.cdp(12), Density.cdp(8));

		createTexts();
		createExtra();
		// INVISIBLE, unlike GONE, still takes part in layout, so the banner is measured and has a
		// real height when the animation starts.
		setVisibility(View.INVISIBLE);

		// After the first frame, the banner waits 200 ms, becomes visible, and then opens using
		// the height it measured.
		UIUtils.runOnFirstFrame(this, () -> postDelayed(() -> {
			setVisibility(View.VISIBLE);
			new TransitionOpenAnimator(this, getHeight(), true).animateIn();
		}, 200));
	}

	public void bind(UserAppointmentDetailsInteractor.InnerState state, String extra) {
		// Every bind resets the extra views to hidden and the background to grey3. This keeps a
		// previous cancellation's reason or colour from carrying over. PendingBusiness, Completed
		// and PendingPayment keep the grey3 background.
		extraDivider.setVisibility(GONE);
		extraText.setVisibility(GONE);
		setBackgroundColor(AppColors.grey3);

		Drawable icon = null;
		switch (state) {
			case PendingBusiness:
				title.setText(App.string("CAPP_PENDINGBIZ"));
				subtitle.setText(App.string("CAPP_UPDATEWHEN"));
				icon = CompatUtils.getDrawable(R.drawable.ic_apt_state_pendingsp);
				break;
			case PendingFeedback:
				title.setText(App.string("CAPP_PENDINGFEEDBACK"));
				subtitle.setText(App.string("CAPP_HOWWASIT"));
				icon = CompatUtils.getDrawable(R.drawable.ic_apt_state_pendingfeedback);
				setBackgroundColor(AppColors.green);
				break;
			case Completed:
				title.setText(App.string("CAPP_DONEANDPAID"));
				subtitle.setText(App.string("CAPP_RESCHEDULE"));
				icon = CompatUtils.getDrawable(R.drawable.ic_apt_state_completed);
				break;
			case ConfirmedDynamic:
				title.setText(App.string("CAPP_SUCESSBOOK"));
				subtitle.setText(App.string("CAPP_SOONTOSEE"));
				icon = CompatUtils.getDrawable(R.drawable.ic_apt_state_confirmed);
				setBackgroundColor(AppColors.green);
				break;
			case ConfirmedStatic:
				title.setText(App.string("CAPP_SUCESSBOOK"));
				subtitle.setText(App.string("CAPP_INYOURSCHEDULE"));
				icon = CompatUtils.getDrawable(R.drawable.ic_apt_state_confirmed);
				setBackgroundColor(AppColors.green);
				break;
			case PendingPayment:
				title.setText(App.string("CAPP_PENDINGPAY"));
				subtitle.setText(App.string("CAPP_PAYQUANDO"));
				icon = CompatUtils.getDrawable(R.drawable.ic_apt_state_pendingpay);
				break;
			case PendingClient:
				title.setText(App.string("CAPP_PENDING_CLIENT_TITLE"));
				subtitle.setText(App.string("CAPP_PENDING_CLIENT_SUBTITLE"));
				icon = CompatUtils.getDrawable(R.drawable.ic_apt_state_pendingclient);
				setBackgroundColor(AppColors.yellow);
				break;
			case CanceledByBusiness:
					title.setText(App.string("CAPP_CANCELINCAL"));
					subtitle.setText(App.string("CAPP_CANTGET"));
					icon = CompatUtils.getDrawable(R.drawable.ic_apt_state_cancel);
					// StringUtils.isEmpty is true for null and for "", so the reason section
					// appears only for real text. A reason of late is shown as "late", in quotes.
					if (!StringUtils.isEmpty(extra)) {
						extraDivider.setVisibility(VISIBLE);
						extraText.setVisibility(VISIBLE);
						extraText.setText("\"" + extra + "\"");
					}
					setBackgroundColor(AppColors.red);
				break;
		}
		// Icons are sized to 18 dp square before being placed at the start of the title.
		icon.setBounds(0, 0, Density.cdp(18), Density.cdp(18));
		RTLUtils.setCompoundDrawables(title, icon, null, null, null);
	}

	private void createExtra() {
		extraDivider = new View(getContext());
		LayoutParams divParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		// The divider is 1 pixel high with 6 dp margins. Its 30 dp start margin equals the 18 dp
		// icon plus the 12 dp drawable padding, so it starts under the title's text rather than
		// its icon.
		divParams.topMargin = divParams.bottomMargin = Density.cdp(6);
		RTLUtils.startMargin(divParams, Density.cdp(30));
		extraDivider.setBackgroundColor(Color.WHITE);
		textsLayout.addView(extraDivider, divParams);

		extraText = new SuperTextView(getContext());
		// Removing the line limit lets a long reason wrap over as many lines as it needs.
		extraText.setMaxLines(Integer.MAX_VALUE);
		textsLayout.addView(extraText);
		extraText.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
		extraText.setGravity(RTLUtils.start() | Gravity.TOP);
		extraText.setCompoundDrawablePadding(Density.cdp(12));
		// Italic is applied on top of the typeface that setTextSizeColorTypeface already set, so
		// it must come after that call.
		extraText.setTypeface(extraText.getTypeface(), Typeface.ITALIC);
		Drawable icon = CompatUtils.getDrawable(R.drawable.ic_apt_state_cancelreason);
		icon.setBounds(0,0,Density.cdp(18), Density.cdp(18));
		RTLUtils.setCompoundDrawables(extraText, icon, null, null, null);
	}

	private void createTexts() {
		textsLayout = new LinearLayout(getContext());
		textsLayout.setOrientation(VERTICAL);

		title = new SuperTextView(getContext());
		textsLayout.addView(title, -1, LayoutParams.WRAP_CONTENT);
		title.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.bold);
		title.setGravity(RTLUtils.start() | Gravity.TOP);
		title.setCompoundDrawablePadding(Density.cdp(12));

		subtitle = new SuperTextView(getContext());
		subtitle.setMaxLines(Integer.MAX_VALUE);
		textsLayout.addView(subtitle, -1, LayoutParams.WRAP_CONTENT);
		subtitle.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
		subtitle.setGravity(RTLUtils.start());
		// The 30 dp start padding (18 dp icon + 12 dp padding) lines the subtitle up under the
		// title's text.
		RTLUtils.setPadding(subtitle, Density.cdp(30), 0, 0, 0);

		// A width of 0 with weight 1 lets the text column fill the banner's width inside its
		// padding.
		addView(textsLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}
}
