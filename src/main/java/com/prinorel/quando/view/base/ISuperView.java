/*
 * Defines the interface for views that take text size and typeface from resource ids, set
 * themselves up from a Context in init, report whether the initial background is skipped, and
 * expose a SuperViewDelegate.
 */
package com.prinorel.quando.view.base;

import android.content.Context;

public interface ISuperView {
    public void init(final Context context);
    public void setTextSizeRes(int textSizeRes);
    public void setTextSize(float size);
    public void setTypefaceRes(int tfRes);

    boolean ignoreInitBackground();
    SuperViewDelegate<?> getDelegate();
}
