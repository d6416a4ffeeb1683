/*
 * Describes a showcase spot: window-coordinate centre, radius, and the view gating display.
 */
package com.prinorel.quando.view.impl.showcase;

import android.graphics.Point;
import android.view.View;

public interface Target {
    Point getPoint();
    int getRadius();
    View getView();
}
