/*
 * An EditText styled through SuperViewDelegate, which also sets its input type to auto-corrected
 * text that capitalises sentences. When a touch is released, the cursor moves to the end of the
 * text.
 */
package com.prinorel.quando.view.base;

import android.content.Context;
import android.support.annotation.DimenRes;
import android.support.annotation.RawRes;
import android.view.MotionEvent;
import android.widget.EditText;

public class SuperEditText extends EditText implements ISuperView {
    private SuperViewDelegate<SuperEditText> mDelegate;

    public SuperEditText(Context context) {
        super(context);
        init(context);
    }

    @Override
    public SuperViewDelegate<SuperEditText> getDelegate() {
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
    public boolean onTouchEvent(MotionEvent event) {
        // The selection is posted so it runs after super.onTouchEvent has placed the cursor at the
        // touch point. For example, tapping the middle of "hello" still leaves the cursor after
        // the "o".
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            post(() -> setSelection(length()));
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setTextSize(float size) {
        mDelegate.setTextSize(size);
    }

    public void setTextSizeColorTypeface(@DimenRes int size, int color, @RawRes int font) {
        setTextColor(color);
        setTextSizeRes(size);
        setTypefaceRes(font);
    }

    @Override
    public void setTextSizeRes(@DimenRes int dimenRes) {
        mDelegate.setTextSizeRes(dimenRes);
    }

    @Override
    public void setTypefaceRes(@RawRes int resId) {
        mDelegate.setTypefaceRes(resId);
    }
}
