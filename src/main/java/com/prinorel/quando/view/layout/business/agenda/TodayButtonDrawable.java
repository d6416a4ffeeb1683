/*
 * Draws a "today" button: a background image with the current day of the month written over it in
 * white bold text. The day is read once in the constructor. Each setBounds call passes the bounds
 * to the background and recomputes the text anchor, so draw paints at the last computed point.
 */
package com.prinorel.quando.view.layout.business.agenda;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.SystemUtils;

import org.joda.time.LocalDate;

class TodayButtonDrawable extends Drawable {
	/**
	 * Fraction of the height, measured from the top, where the text's visual middle is placed.
	 */
	private static final float TEXT_MIDDLE_PERCENT_FROM_TOP = 0.515f;
	private final int dayOfMonth;
	private int centerX;
	private int centerY;
	private final Drawable bg;
	private final TextPaint paint;
	
	
	public TodayButtonDrawable() {
		super();
		dayOfMonth = LocalDate.now().getDayOfMonth();
		bg = CompatUtils.getDrawable(R.drawable.img_agenda_today);
		paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(Density.cdp(10));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(SystemUtils.getTypfaceFromRes(R.raw.bold));
	}
	
	
	@Override
	public void draw(Canvas canvas) {
		bg.draw(canvas);
		canvas.drawText(String.valueOf(dayOfMonth), centerX, centerY, paint);
	}
	
	@Override public int getOpacity() {return -3;}
	@Override public void setAlpha(int alpha) {bg.setAlpha(alpha);}
	@Override public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		bg.setBounds(left, top, right, bottom);
		calculateTextCenter();
	}
	@Override public void setColorFilter(ColorFilter colorFilter) {bg.setColorFilter(colorFilter);}
	
	/**
	 * canvas.drawText takes a baseline, so the baseline is pushed below the target middle by half
	 * of (ascent + descent), which is negative. Example: top 0, height 40, ascent -9, descent 3
	 * gives 20.6 + 3 = 23.6, stored as 23.
	 */
	private void calculateTextCenter() {
		centerX = getBounds().centerX();
		double boxCenter = getBounds().height() * TEXT_MIDDLE_PERCENT_FROM_TOP;
		float heightOffset = (paint.descent() + paint.ascent()) / 2;
		centerY = (int) (getBounds().top + boxCenter - heightOffset);
	}
}
