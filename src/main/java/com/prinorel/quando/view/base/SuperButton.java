/*
 * A Button that is also Checkable. It keeps its own checked flag and reports it as the
 * state_checked drawable state. Its text size and typeface calls go through a SuperViewDelegate
 * created in init.
 */
package com.prinorel.quando.view.base;

import android.content.Context;
import android.support.annotation.DimenRes;
import android.support.annotation.RawRes;
import android.widget.Button;
import android.widget.Checkable;

public class SuperButton extends Button implements ISuperView, Checkable {
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    private boolean mChecked;
    private SuperViewDelegate<SuperButton> mDelegate;

    public SuperButton(Context context) {
        super(context);
        init(context);
    }

    @Override
    public SuperViewDelegate<SuperButton> getDelegate() {
        return mDelegate;
    }

    @Override
    public boolean ignoreInitBackground() {
        return false;
    }

    @Override
    public void init(Context context) {
        mDelegate = new SuperViewDelegate<>(this);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so that mergeDrawableStates has room to add state_checked to
        // the array.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // The drawable state is rebuilt only on a real change; refreshDrawableState calls
        // onCreateDrawableState again.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void setTextSize(float size) {
        mDelegate.setTextSize(size);
    }

    public void setTextSizeColorTypeface(int size, int color, int font) {
        setTextColor(color);
        setTextSizeRes(size);
        setTypefaceRes(font);
    }

    @Override
    public void setTextSizeRes(@DimenRes int resId) {
        mDelegate.setTextSizeRes(resId);
    }

    @Override
    public void setTypefaceRes(@RawRes int resId) {
        mDelegate.setTypefaceRes(resId);
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
