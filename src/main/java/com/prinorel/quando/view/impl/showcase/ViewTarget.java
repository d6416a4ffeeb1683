package com.prinorel.quando.view.impl.showcase;

import android.graphics.Point;
import android.view.View;

/**
 * The centre of a view, in window coordinates, with a radius of half the view's larger side plus
 * an offset (negative to shrink it).
 */
public class ViewTarget implements Target {
    private final View view;
    private final int radiusOffset;

    public ViewTarget(View view) {
        this(view, 0);
    }

    public ViewTarget(View view, int radiusOffset) {
        this.view = view;
        this.radiusOffset = radiusOffset;
    }

    @Override
    public Point getPoint() {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
    }

    @Override
    public int getRadius() {
        return Math.max(view.getWidth(), view.getHeight()) / 2 + radiusOffset;
    }

    @Override
    public View getView() {
        return view;
    }
}
