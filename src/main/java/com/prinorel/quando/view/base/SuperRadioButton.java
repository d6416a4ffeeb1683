/*
 * A RadioButton whose text size and typeface calls go through SuperViewDelegate. Because it is a
 * CompoundButton, the delegate gives it a transparent button drawable, zero padding and centred
 * text.
 */
package com.prinorel.quando.view.base;

import android.content.Context;
import android.support.annotation.DimenRes;
import android.support.annotation.RawRes;
import android.widget.RadioButton;

public class SuperRadioButton extends RadioButton implements ISuperView {
    private SuperViewDelegate<SuperRadioButton> mDelegate;

    public SuperRadioButton(Context context) {
        super(context);
        init(context);
    }

    @Override
    public SuperViewDelegate<SuperRadioButton> getDelegate() {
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
    public void setTextSize(float size) {
        mDelegate.setTextSize(size);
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
