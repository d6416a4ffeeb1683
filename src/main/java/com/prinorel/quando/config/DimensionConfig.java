package com.prinorel.quando.config;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.prinorel.quando.App;
import com.prinorel.quando.model.StraightRect;

/**
 * Screen sizes in pixels, read once when the app starts, and the app's Density.
 */
public class DimensionConfig {

    private final StraightRect screenDimens;
    private final StraightRect screenRealDimens;
    private volatile Density density;

    public DimensionConfig() {
        Display display = ((WindowManager) App.instance.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        // The area the app can use, without the system bars.
        display.getSize(size);
        screenDimens = new StraightRect(size.x, size.y);
        // The whole screen. Before API 17 only the usable area can be read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        }
        screenRealDimens = new StraightRect(size.x, size.y);
    }

    /**
     * Made on first use, not in the constructor: on old devices Density reads getScreenRealDimens()
     * through App, which holds this config only after the constructor has returned.
     */
    public Density getDensity() {
        if (density == null) {
            synchronized (this) {
                if (density == null) {
                    density = new Density(App.instance.getResources());
                }
            }
        }
        return density;
    }

    public StraightRect getScreenDimens() {
        return screenDimens;
    }

    public StraightRect getScreenRealDimens() {
        return screenRealDimens;
    }
}
