/*
 * Draws one line, or two for BothHorizontal, along an edge of its bounds and offset inward by
 * per-side padding. onBoundsChange turns the type, bounds and padding into endpoints, and draw
 * only replays those stored coordinates. Padding is read only in onBoundsChange, so setPadding
 * must be called before bounds are set to have any effect.
 */
package com.prinorel.quando.view.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class LineDrawable extends Drawable {

    public static enum LineType {
        BottomHorizontal, TopHorizontal, BothHorizontal, LeftVertical, RightVertical
    }


    private final LineType mType;
    /**
     * Uses Paint defaults unless changed through getPaint: stroke width 0, which draws a hairline,
     * and black when no color is given.
     */
    private final Paint mPaint;

    private int mXStart;
    private int mYStart;
    private int mXEnd;
    private int mYEnd;
    /**
     * Holds the y of the second, bottom line and is only read for BothHorizontal.
     */
    private int mY2;


    private int mLeftPad;
    private int mTopPad;
    private int mRightPad;
    /**
     * A default of 1 lifts the bottom line inside the bounds, since bounds.bottom itself lies just
     * outside the drawable area.
     */
    private int mBottomPad = 1;

    public LineDrawable(LineType type) {
        mType = type;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public LineDrawable(LineType type, int color) {
        mType = type;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawLine(mXStart, mYStart, mXEnd, mYEnd, mPaint);
        if (mType == LineType.BothHorizontal) {
            canvas.drawLine(mXStart, mY2, mXEnd, mY2, mPaint);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public Paint getPaint() {
        return mPaint;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
        invalidateSelf();
    }

    /**
     * Only stores the values; the stored endpoints stay as they are until onBoundsChange runs
     * again.
     */
    public void setPadding (int left, int top, int right, int bottom) {
        mLeftPad = left;
        mTopPad = top;
        mRightPad = right;
        mBottomPad = bottom;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        switch (mType) {
            case BottomHorizontal:
                mXStart = bounds.left + mLeftPad;
                mXEnd = bounds.right - mRightPad;
                // For bounds 0,0,200,50 with the default padding, the line runs from (0,49) to
                // (200,49).
                mYStart = mYEnd = bounds.bottom - mBottomPad;
                break;
            case BothHorizontal:
                mY2 = bounds.bottom - mBottomPad;
                // falls through to set up the top line
            case TopHorizontal:
                mXStart = bounds.left + mLeftPad;
                mXEnd = bounds.right - mRightPad;
                mYStart = mYEnd = bounds.top + mTopPad;
                break;
            case LeftVertical:
                mXStart = mXEnd = bounds.left + mLeftPad;
                mYStart = bounds.top + mTopPad;
                mYEnd = bounds.bottom - mBottomPad;
                break;
            case RightVertical:
                mXStart = mXEnd = bounds.right - mRightPad;
                mYStart = bounds.top + mTopPad;
                mYEnd = bounds.bottom - mBottomPad;
                break;
        }
    }
}
