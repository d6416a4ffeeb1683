/*
 * A horizontal LinearLayout whose three overridden addView overloads insert each new child at
 * index 0 in left-to-right mode and at the end (-1) in RTL mode. addViewToEnd does the reverse.
 * For example, in left-to-right mode adding A and then B gives the order B, A. Overloads that take
 * an explicit index are not overridden, so they keep the usual LinearLayout behaviour.
 */
package com.prinorel.quando.view.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class HorizontalRTLLinearLayout extends LinearLayout {

    public HorizontalRTLLinearLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void addView(View view) {
        addView(view, getNextIndex());
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        addView(view, getNextIndex(), params);
    }

    @Override
    public void addView(View view, int width, int height) {
        // The generated default params are reused so that the width and height the caller passes
        // replace only the size.
        LayoutParams params = generateDefaultLayoutParams();
        params.width = width;
        params.height = height;
        addView(view, getNextIndex(), params);
    }

    public void addViewToEnd(View view, LayoutParams params) {
        addView(view, getEndIndex(), params);
    }

    private int getEndIndex() {
        // In RTL mode, 0 puts the view first. In left-to-right mode, -1 appends it after all
        // existing children.
        return RTLUtils.isRTL() ? 0 : -1; // inverted
    }

    private int getNextIndex() {
        return RTLUtils.isRTL() ? -1 : 0; // inverted
    }
}
