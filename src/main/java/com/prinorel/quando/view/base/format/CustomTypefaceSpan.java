package com.prinorel.quando.view.base.format;

import android.support.annotation.RawRes;

import com.prinorel.quando.utils.system.SystemUtils;
import com.prinorel.quando.utils.system.UIUtils;

/**
 * UIUtils' typeface span, built from a raw font resource.
 */
public class CustomTypefaceSpan extends UIUtils.CustomTypefaceSpan {

    public CustomTypefaceSpan(@RawRes int fontRes) {
        super(SystemUtils.getTypfaceFromRes(fontRes));
    }
}
