/*
 * Draws one dot per page of a bound ViewPager and slides a highlighted dot across them as the
 * pager scrolls. setViewPager registers this view as the pager's listener and calls
 * notifyDataSetChanged. That reads the page count and computes dot positions on the next pre-draw
 * for onDraw. Pager events update the page and offset, redraw, and are forwarded to two optional
 * listeners.
 */
package com.prinorel.quando.view.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;

import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.image.ImageUtils;
import com.prinorel.quando.view.drawable.CircleDrawable;

public class ViewPagerIndicator extends View implements PageIndicator
{
	/**
	 * Used as both width and height of each dot bitmap; twice this value is the horizontal step
	 * between dots.
	 */
	private static final int CIRCLE_RADIUS = Density.cdp(8); // 8dp

	private ViewPager mViewPager;

	private ViewPager.OnPageChangeListener mListener;
	private ViewPager.OnPageChangeListener otherListener;

	private int mCurrentPage;

	private int mCount;

	private float mPageOffset;

	private int mScrollState;

	private Bitmap mCircle;
	private Bitmap mCircleBG;

	private boolean mSolidColors;
	private int mColorOn;
	private int mColorOff;

	private float drawCenterY;
	private float drawCenterX;
	private float drawXOff;
	private int drawPad;

	public ViewPagerIndicator(Context context)
	{
		super(context);
		init();
	}

	public int getScrollState()
	{
		return mScrollState;
	}

	public void notifyDataSetChanged()
	{

		mCount = mViewPager.getAdapter().getCount();

		// Positions depend on the view size, so they are computed just before drawing. The
		// listener stays registered, recomputing on each pre-draw, until the width is nonzero.
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{

			@Override
			public boolean onPreDraw()
			{
				drawCenterX = (float) getWidth() / 2;
				drawCenterY = (float) getHeight() / 2 - (float) CIRCLE_RADIUS / 2;
				if (drawCenterX != 0)
				{
					getViewTreeObserver().removeOnPreDrawListener(this);
				}
				drawPad = CIRCLE_RADIUS * 2;
				// Example with width 200, radius 16 and 3 pages: drawCenterX 100, drawPad 32,
				// integer 3*32/2 = 48, so drawXOff = 8 + 52 = 60 and dots start at x 60, 92 and
				// 124.
				drawXOff = (float) CIRCLE_RADIUS / 2 + (float) (drawCenterX - mCount * drawPad / 2);
				return true;
			}
		});

		invalidate();
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();

		if (mListener != null)
		{
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
		if (otherListener != null)
		{
			otherListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	public void onPageScrollStateChanged(int state)
	{
		mScrollState = state;

		if (mListener != null)
		{
			mListener.onPageScrollStateChanged(state);
		}
		if (otherListener != null)
		{
			otherListener.onPageScrollStateChanged(state);
		}
	}

	public void onPageSelected(int position)
	{
		// 0 is the idle scroll state; while dragging or settling, onPageScrolled already sets the
		// page, so the dot follows the scroll offset instead of jumping.
		if (mScrollState == 0)
		{
			mCurrentPage = position;
		}
		invalidate();

		if (mListener != null)
		{
			mListener.onPageSelected(position);
		}
		if (otherListener != null)
		{
			otherListener.onPageSelected(position);
		}
	}

	public void setCurrentItem(int item)
	{
		if (mViewPager == null)
		{
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	public void setIndicatorSolidColors(int colorOn, int colorOff)
	{
		mSolidColors = true;
		mColorOn = colorOn;
		mColorOff = colorOff;
		mCircle = createCircle(colorOn);
		mCircleBG = createCircle(colorOff);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
	{
		mListener = listener;
	}

	public void setOtherListener(ViewPager.OnPageChangeListener otherListener)
	{
		this.otherListener = otherListener;
	}

	public void setViewPager(ViewPager view)
	{
		if (mViewPager == view)
		{
			return;
		}
		if (mViewPager != null)
		{
			// Removes every listener from the old pager, not only this indicator.
			mViewPager.clearOnPageChangeListeners();
		}
		if (view.getAdapter() == null)
		{
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}

		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setViewPager(ViewPager view, int initialPosition)
	{
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Bitmaps are null after a detach. Solid colours are rebuilt from the stored colours;
		// otherwise the default white dots are recreated.
		if (mCircle == null || mCircleBG == null)
		{
			if (mSolidColors)
			{
				setIndicatorSolidColors(mColorOn, mColorOff);
			}
			else
			{
				init();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (mCircleBG != null)
		{
			mCircleBG.recycle();
		}
		if (mCircle != null)
		{
			mCircle.recycle();
		}
		mCircle = null;
		mCircleBG = null;
		// With no pager, onDraw draws nothing until setViewPager binds one again.
		mViewPager = null;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (mViewPager == null)
		{
			return;
		}
		if (mCount == 0)
		{
			return;
		}

		if (mCurrentPage >= mCount)
		{
			// Clamps a page past the end after the count shrank; setCurrentItem invalidates, so
			// the dots are drawn on the next pass.
			setCurrentItem(mCount - 1);
		}
		else
		{

			float y = drawCenterY;

			for (int i = 0; i < mCount; i++)
			{
				float x = drawXOff + (drawPad * i);
				canvas.drawBitmap(mCircleBG, x, y, null);
			}

			// The offset slides the dot between neighbours: page 1 with offset 0.5 and drawPad 32
			// gives cx 48, halfway between the second and third dot.
			float cx = (mCurrentPage * drawPad) + (mPageOffset * drawPad);
			float x = drawXOff + cx;
			canvas.drawBitmap(mCircle, x, y, null);
		}
	}

	/**
	 * Transparent fill with a 1 pixel white stroke gives the outlined background dot used by
	 * default.
	 */
	private Bitmap createBorderCircle()
	{
		CircleDrawable c = new CircleDrawable();
		c.setColor(Color.TRANSPARENT);
		c.setStroke(1, Color.WHITE);

		c.setBounds(0, 0, CIRCLE_RADIUS, CIRCLE_RADIUS);

		return ImageUtils.drawableToBitmap(c);
	}

	private Bitmap createCircle(int color)
	{
		GradientDrawable circleBG = new GradientDrawable();
		circleBG.setShape(GradientDrawable.OVAL);
		circleBG.setColor(color);

		circleBG.setBounds(0, 0, CIRCLE_RADIUS, CIRCLE_RADIUS);

		return ImageUtils.drawableToBitmap(circleBG);
	}

	private void init()
	{
		mCircleBG = createBorderCircle();
		mCircle = createCircle(Color.WHITE);
	}

}
