/*
 * Paints a week cell's card background in raw pixels: a ShadowPaint band along the bottom 6
 * pixels, a 2-pixel border in the card shadow colour, and a white inner rectangle. When happy is
 * set, a tiled bitmap is drawn over the inner rectangle. setBounds keeps the inner edges and the
 * overlay bounds in step, and the paints are created on the first draw.
 */
package com.prinorel.quando.view.layout.business.agenda;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.view.base.ShadowPaint;

class WeekAptItemShadow extends Drawable {
	private static final int BOTTOM_SIZE = 6;
	private static final int SIDE_SIZE = 2;
	private int insideLeft;
	private int insideBottom;
	private int insideRight;
	private int insideTop;
	private Paint sidePaint;
	private Paint bottomPaint;
	private Paint whitePaint;
	private boolean happy = false;
	private Drawable innerHappy;
	
	public WeekAptItemShadow() {}
	
	@Override
	public void draw(Canvas canvas) {
		if(sidePaint == null) {
			// Built here rather than in the constructor because bottomPaint needs the bounds; it
			// keeps the bottom edge seen at this first draw.
			initPaints(canvas);
		}
		
		canvas.drawRect(insideLeft, insideBottom, insideRight, getBounds().bottom, bottomPaint);
		// Covers everything above the bottom band; the white rectangle drawn next leaves only a
		// 2-pixel frame of this colour.
		canvas.drawRect(getBounds().left, getBounds().top, getBounds().right, insideBottom, sidePaint);
		canvas.drawRect(insideLeft, insideTop, insideRight, insideBottom, whitePaint);
		if(happy) {
			innerHappy.draw(canvas);
		}
	}
	
	@Override public int getOpacity() {return -3;}
	/**
	 * Reports 2 pixels on each side and 6 at the bottom; the top is 0.
	 */
	@Override public boolean getPadding(Rect padding) {padding.set(SIDE_SIZE, 0, SIDE_SIZE, BOTTOM_SIZE); return true;}
	/**
	 * Only the overlay takes alpha and colour filters; the painted bands ignore them.
	 */
	@Override public void setAlpha(int alpha) {
		if(innerHappy != null) {
			innerHappy.setAlpha(alpha);
		}
	}
	
	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		if(innerHappy != null) {
			innerHappy.setBounds(left + SIDE_SIZE, top + SIDE_SIZE, right - SIDE_SIZE, bottom - BOTTOM_SIZE);
		}
		insideBottom = bottom - BOTTOM_SIZE;
		insideRight = right - SIDE_SIZE;
		insideLeft = left + SIDE_SIZE;
		insideTop = top + SIDE_SIZE;
	}
	
	@Override
	public void setColorFilter(ColorFilter cf) {
		if(innerHappy != null) {
			innerHappy.setColorFilter(cf);
		}
	}
	
	public void setHappy(boolean happy) {
		this.happy = happy;
		// Each call with true decodes a new bitmap. DST_OVER with white fills its transparent
		// pixels with white, and it is clamped across and repeated downward. With false the old
		// overlay is kept but not drawn.
		if(happy) {
			BitmapDrawable happyBG = new BitmapDrawable(App.instance.getResources(),
					BitmapFactory.decodeResource(App.instance.getResources(), R.drawable.img_agenda_happy_week));
			happyBG.setColorFilter(Color.WHITE, PorterDuff.Mode.DST_OVER);
			happyBG.setTileModeX(Shader.TileMode.CLAMP);
			happyBG.setTileModeY(Shader.TileMode.REPEAT);
			happyBG.setBounds(insideLeft, insideTop, insideRight, insideBottom);
			innerHappy = happyBG;
		}
	}
	
	private void initPaints(Canvas canvas) {
		sidePaint = new Paint();
		sidePaint.setColor(AppColors.cardShadowStart);
		sidePaint.setStyle(Paint.Style.FILL);
		
		bottomPaint = new ShadowPaint(Color.BLACK, getBounds().bottom);
		
		whitePaint = new Paint();
		whitePaint.setColor(Color.WHITE);
		whitePaint.setStyle(Paint.Style.FILL);
	}
}
