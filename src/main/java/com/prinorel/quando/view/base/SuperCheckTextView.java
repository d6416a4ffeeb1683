/*
 * Builds a SuperViewDelegate in init, which the constructor calls, and routes the size and
 * typeface setters to it, so mDelegate must exist before any of them runs; colour alone goes
 * straight to the view.
 */
package com.prinorel.quando.view.base;

import android.content.Context;
import android.support.annotation.DimenRes;
import android.support.annotation.RawRes;
import android.widget.CheckedTextView;

/**
 * CheckedTextView whose text size and typeface go through SuperViewDelegate; callers give the
 * checked look through a state background and text colours.
 */
public class SuperCheckTextView extends CheckedTextView implements ISuperView {
    private SuperViewDelegate<SuperCheckTextView> mDelegate;

    public SuperCheckTextView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public SuperViewDelegate<SuperCheckTextView> getDelegate() {
        return mDelegate;
    }

    @Override
    public boolean ignoreInitBackground() {
        return false;
    }

    @Override
    public void init(Context context) {
        // A further init call replaces the delegate with a new one for this same view.
        mDelegate = new SuperViewDelegate<>(this, context);
    }

    @Override
    public void setTextSize(float size) {
        // Overriding the float overload sends plain sizes through the delegate as well, not only
        // resource sizes.
        mDelegate.setTextSize(size);
    }

    /**
     * The colour is a colour value applied directly, while size and font are resource ids the
     * delegate resolves.
     */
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
