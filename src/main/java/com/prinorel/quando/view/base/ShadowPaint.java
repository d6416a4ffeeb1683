package com.prinorel.quando.view.base;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.image.ColorFactory;

/**
 * Vertical shadow gradient: color at half alpha at y=top, fading to fully transparent at
 * top+height (HEIGHT by default). For example, with top 10 it ends at 10 plus 4dp; CLAMP keeps the end colors outside
 * that band.
 */
public class ShadowPaint extends Paint {

    public static final int HEIGHT = Density.cdp(4);

    private int height;
    private final int color;
    private final int top;

    public ShadowPaint(int color, int top) {
        this.color = color;
        this.top = top;

        setFlags(ANTI_ALIAS_FLAG);
        setHeight(HEIGHT);
    }

    public void setHeight(int height) {
        this.height = height;
        setShader(new LinearGradient(0, top, 0, top+height, ColorFactory.setAlpha(color, 0.5f), 0, Shader.TileMode.CLAMP));
    }
}
