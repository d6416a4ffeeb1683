/*
 * A CheckBox whose text styling goes through SuperViewDelegate. Because it is a CompoundButton,
 * the delegate gives it a transparent button drawable, zero padding and centred text.
 */
package com.prinorel.quando.view.base;

import android.content.Context;
import android.support.annotation.DimenRes;
import android.support.annotation.RawRes;
import android.widget.CheckBox;

public class SuperCheckButton extends CheckBox implements ISuperView {

    private SuperViewDelegate<SuperCheckButton> mDelegate;

    public SuperCheckButton(Context context) {
        super(context);
        init(context);
    }

    @Override
    public SuperViewDelegate<SuperCheckButton> getDelegate() {
        return mDelegate;
    }

    @Override
    public boolean ignoreInitBackground() {
        return true;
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
    public void setTextSizeRes(@DimenRes int resId) {
        mDelegate.setTextSizeRes(resId);
    }

    @Override
    public void setTypefaceRes(@RawRes int resId) {
        mDelegate.setTypefaceRes(resId);
    }
}
