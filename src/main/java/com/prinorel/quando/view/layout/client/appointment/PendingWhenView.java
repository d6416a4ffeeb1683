/*
 * Builds a vertical block that compares an old and a new time interval. From top to bottom it
 * holds an 8 dp grey gap with a yellow line, a white row, then a yellow line and an 8 dp yellow
 * shadow strip. The white row has a title, a stack of old and new times, and a large number. The
 * constructor creates every view once and keeps the changing text views in fields. bind writes the
 * times and dates, and bindNum writes the number. createInner must run before the time rows are
 * built, because they are added into the timesLayout it creates.
 */
package com.prinorel.quando.view.layout.client.appointment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.ShadowPaint;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.LineDrawable;

import org.joda.time.Interval;

public class PendingWhenView extends LinearLayout {
	private LinearLayout inner;
	private SuperTextView oldStartTV;
	private SuperTextView oldEndTV;
	private SuperTextView newStartTV;
	private SuperTextView newEndTV;
	private LinearLayout timesLayout;
	private SuperTextView oldDateTV;
	private SuperTextView newDateTV;
	private SuperTextView numTV;

	public PendingWhenView(Context context) {
		super(context);
		setOrientation(VERTICAL);

		createTopGapHighlight();
		createInner();
		createBottomHighlight();
	}

	/**
	 * Times are formatted as 24-hour HH:mm, so 9:05 in the evening shows as "21:05".
	 */
	public void bind(Interval oldTime, Interval newTime) {
		oldStartTV.setText(oldTime.getStart().toString("HH:mm"));
		oldEndTV.setText(oldTime.getEnd().toString("HH:mm"));
		newStartTV.setText(newTime.getStart().toString("HH:mm"));
		newEndTV.setText(newTime.getEnd().toString("HH:mm"));

		DatePresenter dp = new DatePresenter();
		// The date line is the long date string, a comma, then the formatted date. Only the
		// start's date is used, so an interval from 23:00 to 01:00 shows the day it starts.
		oldDateTV.setText(dp.getLongStringForDate(oldTime.getStart().toLocalDate()) + ", " + dp.format(oldTime.getStart().toLocalDate()));
		newDateTV.setText(dp.getLongStringForDate(newTime.getStart().toLocalDate()) + ", " + dp.format(newTime.getStart().toLocalDate()));
	}

	public void bindNum(int num) {
		// Concatenating with an empty string turns the int into text, so 3 becomes "3".
		numTV.setText(num + "");
	}

	private void createBottomHighlight() {
		View bottomHighlightLine = new View(getContext());
		bottomHighlightLine.setBackgroundColor(AppColors.yellow);
		addView(bottomHighlightLine, LayoutParams.MATCH_PARENT, Density.cdp(1));

		// An anonymous view paints a yellow shadow over its own line background. The ShadowPaint
		// is created on the first draw and reused afterwards, and its height is set again on each
		// draw.
		View bottomHighlight = new View(getContext()) {
			private ShadowPaint shadowPaint;

			@Override
			protected void dispatchDraw(Canvas canvas) {
				super.dispatchDraw(canvas);
				if (shadowPaint == null)
					shadowPaint = new ShadowPaint(AppColors.yellow, 0);
				shadowPaint.setHeight(Density.cdp(8));
				// The rectangle spans the full canvas width and 8 dp of height, which matches the
				// height this view is given when it is added below.
				canvas.drawRect(0, 0, canvas.getWidth(), Density.cdp(8), shadowPaint);
			}
		};

		addView(bottomHighlight, LayoutParams.MATCH_PARENT, Density.cdp(8));
		CompatUtils.setBackground(bottomHighlight, new LineBackgroundDrawable(AppColors.grey8, LineDrawable.LineType.BottomHorizontal, AppColors.grey6));
	}

	private void createDivider() {
		View v = new View(getContext());
		v.setBackgroundColor(AppColors.grey6);
		// The divider is 1 pixel high, not 1 dp, with 4 dp of space above and below it.
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		params.topMargin = Density.cdp(4);
		params.bottomMargin = Density.cdp(4);
		timesLayout.addView(v, params);
	}

	private void createInner() {
		inner = new HorizontalRTLLinearLayout(getContext());
		inner.setBackgroundColor(Color.WHITE);

		LinearLayout topLeftView = new LinearLayout(getContext());
		topLeftView.setOrientation(VERTICAL);
		topLeftView.setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);

		SuperTextView titleTV = new SuperTextView(getContext());
		titleTV.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey2, R.raw.bold);
		titleTV.setText(App.string("CBOOK_WHEN"));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = Density.cdp(13);
		topLeftView.addView(titleTV, params);

		numTV = new SuperTextView(getContext());
		numTV.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		numTV.setTextSizeColorTypeface(R.dimen.text180, AppColors.grey2, R.raw.regular);

		inner.setGravity(Gravity.CENTER_VERTICAL);
		// A width of 0 with weight 1 lets the title column take all the width left after numTV's
		// fixed 50 dp.
		inner.addView(topLeftView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		inner.addView(numTV, Density.cdp(50), ViewGroup.LayoutParams.MATCH_PARENT);

		timesLayout = new LinearLayout(getContext());
		timesLayout.setOrientation(VERTICAL);
		RTLUtils.setPadding(inner, 0, 0, Density.cdp(18), Density.cdp(12));
		// timesLayout sits under the title inside the same column, so the time rows line up with
		// the title's start edge.
		topLeftView.addView(timesLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// -1 is MATCH_PARENT, so the white row fills the full width.
		addView(inner, -1, LayoutParams.WRAP_CONTENT);

		// The order here sets the visual order: old rows, then a divider, then new rows.
		createOldTimes();
		createDivider();
		createNewTimes();
	}

	/**
	 * A plain holder that lets createLine return both text views of a row.
	 */
	private class TwoTexts {
		SuperTextView t1, t2;
	}

	/**
	 * Adds one row to timesLayout. t1 wraps its content and t2 takes the remaining width, and both
	 * share the given colour and typeface at text50 size. The caller decides which of the two
	 * views gets a label and which gets data.
	 */
	private TwoTexts createLine(int color, int typefaceRes) {
		LinearLayout layout = new HorizontalRTLLinearLayout(getContext());
		layout.setBaselineAligned(true);
		layout.setGravity(Gravity.BOTTOM);
		SuperTextView t1 = new SuperTextView(getContext());
		t1.setTextSizeColorTypeface(R.dimen.text50, color, typefaceRes);
		layout.addView(t1, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		SuperTextView t2 = new SuperTextView(getContext());
		t2.setTextSizeColorTypeface(R.dimen.text50, color, typefaceRes);
		t2.setGravity(RTLUtils.start());
		layout.addView(t2, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		timesLayout.addView(layout);

		TwoTexts ret = new TwoTexts();
		ret.t1 = t1;
		ret.t2 = t2;
		return ret;
	}

	/**
	 * The top row pairs newStartTV with a "new time" label and an 8 dp arrow icon. The bottom row
	 * pairs newEndTV with newDateTV, so the start time sits above the end time and the date sits
	 * beside the end.
	 */
	private void createNewTimes() {
		TwoTexts top = createLine(AppColors.grey1, R.raw.bold);
		newStartTV = top.t1;
		top.t2.setText(App.string("CAPP_NEW_TIME"));
		Drawable icon = RTLUtils.flipIfNeeded(R.drawable.ic_yellow_arrow);
		icon.setBounds(0, 0, Density.cdp(8), Density.cdp(8));
		top.t2.setCompoundDrawablePadding(Density.cdp(4));
		RTLUtils.setCompoundDrawables(top.t2, icon, null, null, null);

		TwoTexts bottom = createLine(AppColors.grey1, R.raw.bold);
		newEndTV = bottom.t1;
		newDateTV = bottom.t2;
		// The 12 dp start padding indents the date past the 8 dp arrow and its 4 dp padding on the
		// label line above (8 + 4 = 12), so both texts begin at the same position.
		RTLUtils.setPadding(newDateTV, Density.cdp(12), 0, 0, 0);
	}

	/**
	 * Mirrors createNewTimes, but uses grey4 in the regular typeface and a grey arrow, so the old
	 * interval looks less prominent than the new one.
	 */
	private void createOldTimes() {
		TwoTexts top = createLine(AppColors.grey4, R.raw.regular);
		oldStartTV = top.t1;
		top.t2.setText(App.string("CAPP_OLD_TIME"));
		Drawable icon = RTLUtils.flipIfNeeded(R.drawable.ic_grey_arrow);
		icon.setBounds(0, 0, Density.cdp(8), Density.cdp(8));
		top.t2.setCompoundDrawablePadding(Density.cdp(4));
		RTLUtils.setCompoundDrawables(top.t2, icon, null, null, null);

		TwoTexts bottom = createLine(AppColors.grey4, R.raw.regular);
		oldEndTV = bottom.t1;
		oldDateTV = bottom.t2;
		RTLUtils.setPadding(oldDateTV, Density.cdp(12), 0, 0, 0);
	}

	/**
	 * Draws an 8 dp grey gap followed by a 1 dp yellow line. The -1 width is MATCH_PARENT.
	 */
	private void createTopGapHighlight() {
		View v = new View(getContext());
		v.setBackgroundColor(AppColors.grey8);
		addView(v, -1, Density.cdp(8));

		View topHighlight = new View(getContext());
		topHighlight.setBackgroundColor(AppColors.yellow);
		addView(topHighlight, -1, Density.cdp(1));
	}
}
