/*
 * Holds the styling shared by the Super views: each view creates one in its init and forwards
 * setTextSize, setTextSizeRes and setTypefaceRes to it. The constructor does one-time setup by
 * type. It clears the button drawable, padding and gravity of a CompoundButton and sets a sentence
 * text input type on an EditText. It applies the regular typeface to every view. It wraps an
 * existing background in a DimStateDrawable unless the view opts out through ignoreInitBackground.
 */
package com.prinorel.quando.view.base;

import android.content.Context;
import android.support.annotation.DimenRes;
import android.support.annotation.RawRes;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.prinorel.quando.R;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.SystemUtils;
import com.prinorel.quando.view.drawable.checked.DimStateDrawable;

public class SuperViewDelegate<T extends TextView & ISuperView> implements ISuperView {

    private final T mDelegator;

    public SuperViewDelegate(T delegator) {
        this(delegator, delegator.getContext());
    }

    public SuperViewDelegate(T delegator, Context context) {
        mDelegator = delegator;
        if (mDelegator instanceof CompoundButton) {
            ((CompoundButton) mDelegator).setButtonDrawable(android.R.color.transparent);
        }
        setTypefaceRes(R.raw.regular);
        if (mDelegator instanceof EditText) {
            ((EditText) mDelegator).setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        }
        if (mDelegator instanceof CompoundButton) {
            mDelegator.setPadding(0, 0, 0, 0);
            mDelegator.setGravity(Gravity.CENTER);
        }
        // A view with no background is left unchanged, since there is nothing to wrap.
        if (!mDelegator.ignoreInitBackground()) {
            if (mDelegator.getBackground() != null) {
                setCheckedDimBackground();
            }
        }
    }

    @Override
    public SuperViewDelegate<?> getDelegate() {
        return this;
    }

    @Override
    public boolean ignoreInitBackground() {
        return false;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void setTextSize(float size) {
        // The size is treated as pixels, so callers must pass values that are already scaled.
        mDelegator.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setTextSizeRes(@DimenRes int resId) {
        // getDimension already converts the dimen to pixels, so COMPLEX_UNIT_PX applies it without
        // scaling it a second time.
        mDelegator.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDelegator.getResources().getDimension(resId));
    }

    @Override
    public void setTypefaceRes(@RawRes int resId) {
        mDelegator.setTypeface(SystemUtils.getTypfaceFromRes(resId));
    }

    private void setCheckedDimBackground() {
        CompatUtils.setBackground(mDelegator, new DimStateDrawable(mDelegator.getBackground()));
    }
}
