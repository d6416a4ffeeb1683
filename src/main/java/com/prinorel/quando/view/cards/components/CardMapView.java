/*
 * A CardImageView whose height follows its width: onMeasure multiplies the measured width by the
 * inverse ratio of BUSINESS_BIGIMAGE_SIZE and by PROPORTION, and ignores the parent's height spec.
 */
package com.prinorel.quando.view.cards.components;

import android.content.Context;
import android.view.View;

import com.prinorel.quando.Config;
import com.prinorel.quando.utils.system.UIUtils;

public class CardMapView extends CardImageView {
    /* * * * * * * * * * * * *  *  *  *  *  *  *  *  *  *
     * CONSTANTS
     * * * * * * * * * * * * *  *  *  *  *  *  *  *  */

    private final static double PROPORTION = 1.8181817787737895;

    /* * * * * * * * * * * * *  *  *  *  *  *  *  *  *  *
     * CONSTRUCTORS
     * * * * * * * * * * * * *  *  *  *  *  *  *  *  */

    /**
     * Constructor
     *
     * @param context The view's context.
     */
    public CardMapView(Context context) {
        super(context);
    }

    /* * * * * * * * * * * * *  *  *  *  *  *  *  *  *  *
     * OVERRIDES
     * * * * * * * * * * * * *  *  *  *  *  *  *  *  */

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The result is truncated to int; e.g. with an inverse ratio of 0.5 and a width of 1000px,
        // the product is about 909.09, which gives 909.
        int size = (int) (Config.Consts.BUSINESS_BIGIMAGE_SIZE.inverseRatio() * View.MeasureSpec.getSize(widthSpec) * PROPORTION);
        // Calls CardImageView.overrideOnMeasure instead of super.onMeasure, passing the computed
        // size as an exact height.
        super.overrideOnMeasure(UIUtils.MeasureSpecMatchParent(widthSpec), UIUtils.MeasureSpecExactly(size));
    }
}
