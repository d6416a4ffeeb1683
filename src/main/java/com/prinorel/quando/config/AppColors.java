/*
 * Resolves the app's colour resources once into int constants, so drawing code can use them
 * without a resource lookup each time. Every field calls CompatUtils.getColor with an R.color id
 * during static initialisation.
 */
package com.prinorel.quando.config;

import com.prinorel.quando.R;
import com.prinorel.quando.utils.system.CompatUtils;

/**
 * The first access to any field initialises the class, which runs all 25 lookups together. The
 * resources must therefore be reachable before any colour here is first used.
 */
public class AppColors {

    /**
     * The greys are numbered to match the resource names grey1 to grey9; the shade each one stands
     * for is defined in the resources, not here.
     */
    public static final int grey1 = CompatUtils.getColor(R.color.grey1);
    public static final int grey2 = CompatUtils.getColor(R.color.grey2);
    public static final int grey3 = CompatUtils.getColor(R.color.grey3);
    public static final int grey4 = CompatUtils.getColor(R.color.grey4);
    public static final int grey5 = CompatUtils.getColor(R.color.grey5);
    public static final int grey6 = CompatUtils.getColor(R.color.grey6);
    public static final int grey7 = CompatUtils.getColor(R.color.grey7);
    public static final int grey8 = CompatUtils.getColor(R.color.grey8);
    public static final int grey9 = CompatUtils.getColor(R.color.grey9);

    /**
     * Accent colours, each resolved from the resource of the same name.
     */
    public static final int cyan = CompatUtils.getColor(R.color.cyan);
    public static final int cyan2 = CompatUtils.getColor(R.color.cyan2);
    public static final int green = CompatUtils.getColor(R.color.green);
    public static final int green4 = CompatUtils.getColor(R.color.green4);
    public static final int yellow = CompatUtils.getColor(R.color.yellow);
    public static final int magenta = CompatUtils.getColor(R.color.magenta);
    public static final int magenta4 = CompatUtils.getColor(R.color.magenta4);
    public static final int red = CompatUtils.getColor(R.color.red);
    public static final int red5 = CompatUtils.getColor(R.color.red5);

    /**
     * The remaining panel, splash, shadow and translucent values are resolved the same way. Any
     * alpha they carry comes from the resource, since getColor returns the full colour int.
     */
    public static final int fbBlue = CompatUtils.getColor(R.color.fbBlue);
    public static final int panelAlpha = CompatUtils.getColor(R.color.panelAlpha);
    public static final int darkerPanelAlpha = CompatUtils.getColor(R.color.darkerPanelAlpha);

    public static final int splashAlpha = CompatUtils.getColor(R.color.splashAlpha);

    public static final int cardShadowStart = CompatUtils.getColor(R.color.cardShadowStart);
    public static final int cardShadowEnd = CompatUtils.getColor(R.color.cardShadowEnd);

    public static final int translucentHalf = CompatUtils.getColor(R.color.translucentHalf);
}
