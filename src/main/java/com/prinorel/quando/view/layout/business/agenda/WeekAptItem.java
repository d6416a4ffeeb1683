/*
 * Builds one appointment cell of the business week grid: a vertical stack of a two-line name, a
 * "from" line and a "to" line, sized to one seventh of the screen width and 68dp tall. bind wraps
 * the appointment and its date in an AgendaAppointmentPresenter and takes text, icon, colours and
 * promotion state from it. Cells are reused, so each bind resets every view it touches. A
 * WeekAptItemShadow is the card background inside a touch-feedback wrapper, and the overrides
 * forward hotspot, state and jump events to it.
 */
package com.prinorel.quando.view.layout.business.agenda;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.calendar.BusinessAgendaCalendarItem;
import com.prinorel.quando.presenter.AgendaAppointmentPresenter;
import com.prinorel.quando.utils.image.ColorFactory;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;

import org.joda.time.LocalDate;

class WeekAptItem extends LinearLayout {
	/**
	 * Computed once when the class loads, from the screen's real width; onMeasure uses it so seven
	 * cells fill a row.
	 */
	private static final float width = App.instance.getDimensionConfig().getScreenRealDimens().width / 7f;
	/**
	 * These icons are static and shared by every cell, so their bounds are set again on each bind
	 * before use.
	 */
	private static final Drawable icAlert         = CompatUtils.getDrawable(R.drawable.ic_tiny_agenda_alert);
	private static final Drawable icCalendar      = CompatUtils.getDrawable(R.drawable.ic_tiny_agenda_calendar);
	private static final Drawable icGroupActive   = CompatUtils.getDrawable(R.drawable.ic_tiny_agenda_blue_ppl);
	private static final Drawable icGroupInactive = CompatUtils.getDrawable(R.drawable.ic_tiny_agenda_grey_ppl);
	private static final Drawable icNormal        = CompatUtils.getDrawable(R.drawable.ic_tiny_agenda_blue_person);
	private static final Drawable icHappy         = CompatUtils.getDrawable(R.drawable.ic_tiny_agenda_happy_person);
	/**
	 * Fully transparent placeholder used when the presenter reports none of the known icons.
	 */
	private static final Drawable icNone          = new ColorDrawable(0);
	private final WeekAptItemShadow bg;
	private final Drawable happyDrawable;
	private SuperTextView nameTV;
	private final SuperTextView fromTV;
	private final SuperTextView toTV;
	
	
	
	
	public WeekAptItem(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setMinimumHeight(Density.cdp(68));
		setBackgroundColor(Color.WHITE);
		setGravity(Gravity.TOP);
		bg = new WeekAptItemShadow();
		CompatUtils.setBackground(this, TouchFeedbackDrawable.create(bg));
		setPadding(Density.cdp(4), Density.cdp(6), Density.cdp(4), Density.cdp(6));
		createName();
		fromTV = createTV();
		toTV = createTV();
		happyDrawable = CompatUtils.getDrawable(R.drawable.ic_when_happy);
		happyDrawable.setBounds(0, 0, Density.cdp(8), Density.cdp(8));
	}
	
	public void bind(BusinessAgendaCalendarItem apt, LocalDate date) {
		AgendaAppointmentPresenter p = new AgendaAppointmentPresenter(apt, date);
		
		nameTV.setText(p.getLine1());
		
		// USER_URL shows the happy variant for promotions; any other unlisted value falls to the
		// empty drawable.
		Drawable ic;
		switch (p.getIcon()) {
			case ALERT: ic = icAlert; break;
			case CALENDAR: ic = icCalendar; break;
			case GROUP_ACTIVE: ic = icGroupActive; break;
			case GROUP_INACTIVE: ic = icGroupInactive; break;
			case USER_URL: ic = p.isPromotion() ? icHappy : icNormal; break;
			default: ic = icNone; break;
		}
		ic.setBounds(0, 0, Density.cdp(8), Density.cdp(8));
		RTLUtils.setCompoundDrawables(fromTV, null, null, ic, null);
		// Pending or overlapping appointments get a red name; otherwise it is reset to black,
		// since a recycled cell may still be red.
		nameTV.setTextColor(p.isPendingOrOverlapping() ? AppColors.red : Color.BLACK);
		
		bindTimes(p);
		
		bg.setHappy(p.isPromotion());
		
		RTLUtils.setCompoundDrawables(toTV, null, null, p.isPromotion() ? happyDrawable : null, null);
		// The background is rebuilt on each bind so the feedback colour follows the promotion
		// state: magenta for promotions, black otherwise.
		CompatUtils.setBackground(this, TouchFeedbackDrawable.create(bg, p.isPromotion() ? AppColors.magenta : Color.BLACK));
		
		// Setting a background can replace the view's padding with the drawable's own, so the
		// 4dp/6dp padding is applied again afterwards.
		setPadding(Density.cdp(4), Density.cdp(6), Density.cdp(4), Density.cdp(6));
	}
	
	@Override
	@SuppressLint("NewApi")
	public void drawableHotspotChanged(float x, float y) {
		super.drawableHotspotChanged(x, y);
		TouchFeedbackDrawable.setTouchSpot(bg, x, y);
	}
	
	@Override
	public void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();
		bg.jumpToCurrentState();
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// bg is still null while the LinearLayout constructor runs, and the framework can call
		// this method from there.
		if(bg != null && bg.isStateful()) {
			bg.setState(getDrawableState());
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's constraints and measures exactly one seventh of the screen width by
		// 68dp.
		super.onMeasure(UIUtils.MeasureSpecExactly((int) width), UIUtils.MeasureSpecExactly(Density.cdp(68)));
	}
	
	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Counts bg as one of this view's drawables, so callbacks naming it are honoured even
		// though bg sits inside the background wrapper.
		return super.verifyDrawable(who)
			|| who == bg;
	}
	
	/**
	 * Picks one of four layouts in priority order: the all-day label pair, "starts at" with the
	 * start, "ends at" with the end, or a start/end range. Each branch restyles both views because
	 * a recycled cell may keep the style of another branch.
	 */
	private void bindTimes(AgendaAppointmentPresenter p) {
		if (p.isAllDay()) {
			toTV.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey1, R.raw.regular);
			fromTV.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey1, R.raw.regular);
			fromTV.setText(App.string("BAGENDA_ALL_DAY_1"));
			toTV.setText(App.string("BAGENDA_ALL_DAY_2"));
		} else if (p.showStartsAt()) {
			fromTV.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey1, R.raw.regular);
			toTV.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey1, R.raw.regular);
			fromTV.setText(App.string("BAGENDA_STARTS_AT"));
			toTV.setText(p.getStart());
		} else if (p.showEndsAt()) {
			fromTV.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey1, R.raw.regular);
			toTV.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey1, R.raw.regular);
			fromTV.setText(App.string("BAGENDA_ENDS_AT"));
			toTV.setText(p.getEnd());
		} else {
			toTV.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey6, R.raw.regular);
			fromTV.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey1, R.raw.regular);
			
			fromTV.setText(p.getStart());
			toTV.setText(p.getEnd());
			
			// These run after setTextSizeColorTypeface and override its colours: for pending or
			// overlapping appointments the start turns red and the end red at half alpha.
			fromTV.setTextColor(p.isPendingOrOverlapping() ? AppColors.red : AppColors.grey1);
			toTV.setTextColor(p.isPendingOrOverlapping() ? ColorFactory.setAlpha(AppColors.red, 0.5f) : AppColors.grey6);
		}
	}
	
	/**
	 * Two fixed lines ending in an ellipsis, with a grey bottom line from the LineDrawable
	 * background separating the name from the times.
	 */
	private void createName() {
		nameTV = new SuperTextView(getContext());
		nameTV.setTextSizeColorTypeface(R.dimen.text40, Color.BLACK, R.raw.bold);
		nameTV.setSingleLine(false);
		nameTV.setLines(2);
		nameTV.setEllipsize(TextUtils.TruncateAt.END);
		nameTV.setGravity(RTLUtils.start());
		nameTV.setPadding(0, 0, 0, Density.cdp(2));
		CompatUtils.setBackground(nameTV, new LineDrawable(LineDrawable.LineType.BottomHorizontal, AppColors.grey6));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT,
			LayoutParams.WRAP_CONTENT
		);
		params.bottomMargin = Density.cdp(2);
		addView(nameTV, params);
	}
	
	private SuperTextView createTV() {
		SuperTextView tv = new SuperTextView(getContext());
		tv.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey3, R.raw.regular);
		tv.setLines(1);
		tv.setGravity(RTLUtils.start());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT,
			LayoutParams.WRAP_CONTENT
		);
		addView(tv, params);
		return tv;
	}
	
}
