/*
 * Marks a fixed circle of the given radius at window coordinates x, y for a showcase overlay, with
 * the hook view deciding when the overlay may be drawn.
 */
package com.prinorel.quando.view.impl.showcase;

import android.graphics.Point;
import android.view.View;

public class PointTarget implements Target {
    private final View hook;
    private final Point point;
    private final int radius;

    public PointTarget(View hook, int x, int y, int radius) {
        this.hook = hook;
        this.radius = radius;
        point = new Point(x, y);
    }

    @Override
    public Point getPoint() {
        return point;
    }

    @Override
    public int getRadius() {
        return radius;
    }

    @Override
    public View getView() {
        return hook;
    }
}
