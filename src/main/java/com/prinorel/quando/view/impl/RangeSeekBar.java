package com.prinorel.quando.view.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.view.base.RTLUtils;

/**
 * A bar for picking an int range between two absolute bounds, with a thumb at each end of the
 * range. In one-thumb mode a single thumb picks one value, which is then both the selected
 * minimum and maximum, and the range is drawn from the start of the bar to it. The bar runs right
 * to left in RTL.
 * <p>
 * Only the user's touch calls the listener: on release, and while dragging if asked to; never
 * while listening is off. Setting values from code does not.
 */
public class RangeSeekBar extends View {

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue, int maxValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int thumbRadius = Density.cdp(10);
    private final int lineHeight = Density.cdp(2);
    private int absoluteMin;
    private int absoluteMax;
    /**
     * Thumb positions, from 0 at the absolute minimum to 1 at the absolute maximum, so they keep
     * their place when the absolute bounds change. In one-thumb mode the thumb is max.
     */
    private double min = 0;
    private double max = 1;
    private boolean oneThumb;
    private boolean notifyWhileDragging;
    private boolean listening = true;
    private boolean draggingMin;
    private int outColor = AppColors.grey6;
    private int enabledColor = AppColors.cyan;
    private OnRangeSeekBarChangeListener listener;

    public RangeSeekBar(int absoluteMin, int absoluteMax, Context context) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
    }

    public int getSelectedMaxValue() {
        return toValue(max);
    }

    public int getSelectedMinValue() {
        return toValue(oneThumb ? max : min);
    }

    public void setAbsoluteMaxValue(int absoluteMax) {
        this.absoluteMax = absoluteMax;
        invalidate();
    }

    public void setAbsoluteMinValue(int absoluteMin) {
        this.absoluteMin = absoluteMin;
        invalidate();
    }

    /** The colour of the selected range and of the thumbs' rings. */
    public void setEnabledColor(int enabledColor) {
        this.enabledColor = enabledColor;
        invalidate();
    }

    /** false mutes the listener until it is set back to true. */
    public void setListening(boolean listening) {
        this.listening = listening;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setOneThumbOnly(boolean oneThumb) {
        this.oneThumb = oneThumb;
        invalidate();
    }

    /** The colour of the bar outside the selected range. */
    public void setOutColor(int outColor) {
        this.outColor = outColor;
        invalidate();
    }

    /** Values are kept within the absolute bounds and never pass the other thumb. */
    public void setSelectedMaxValue(int value) {
        max = oneThumb ? toNormalized(value) : Math.max(toNormalized(value), min);
        invalidate();
    }

    public void setSelectedMinValue(int value) {
        if (oneThumb) {
            setSelectedMaxValue(value);
        } else {
            min = Math.min(toNormalized(value), max);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = (getHeight() - lineHeight) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(outColor);
        canvas.drawRect(Math.min(toX(0), toX(1)), top, Math.max(toX(0), toX(1)), top + lineHeight, paint);
        float from = toX(oneThumb ? 0 : min);
        float to = toX(max);
        paint.setColor(enabledColor);
        canvas.drawRect(Math.min(from, to), top, Math.max(from, to), top + lineHeight, paint);
        if (!oneThumb) drawThumb(canvas, from);
        drawThumb(canvas, to);
    }

    /**
     * A touch moves the nearer thumb to the finger and drags it from there.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) return false;
        double n = positionAt(ev.getX());
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Left of both thumbs is nearer the min thumb; right of both, the max thumb.
            draggingMin = !oneThumb && n - min < max - n;
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (action == MotionEvent.ACTION_CANCEL) return true;
        if (draggingMin) min = Math.min(n, max);
        else max = oneThumb ? n : Math.max(n, min);
        invalidate();
        if ((action == MotionEvent.ACTION_UP || notifyWhileDragging) && listening && listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
        return true;
    }

    private void drawThumb(Canvas canvas, float x) {
        float y = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, thumbRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineHeight);
        paint.setColor(enabledColor);
        canvas.drawCircle(x, y, thumbRadius - lineHeight / 2f, paint);
    }

    private double toNormalized(int value) {
        if (absoluteMax == absoluteMin) return 0;
        return Math.max(0, Math.min(1, (value - absoluteMin) / (double) (absoluteMax - absoluteMin)));
    }

    /** From a touch's x to a thumb position. */
    private double positionAt(float x) {
        double n = Math.max(0, Math.min(1, (x - thumbRadius) / Math.max(1, getWidth() - 2 * thumbRadius)));
        return RTLUtils.isRTL() ? 1 - n : n;
    }

    private int toValue(double normalized) {
        return (int) Math.round(absoluteMin + normalized * (absoluteMax - absoluteMin));
    }

    private float toX(double normalized) {
        double n = RTLUtils.isRTL() ? 1 - normalized : normalized;
        return (float) (thumbRadius + n * (getWidth() - 2 * thumbRadius));
    }
}
