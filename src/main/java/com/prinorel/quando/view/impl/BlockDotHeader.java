/*
 * Builds a horizontal header row: an image sized by the caller, then a small white square, both
 * aligned to the bottom edge of the row. The image is drawn from a drawable resource set as the
 * view's background rather than as its image content.
 */
package com.prinorel.quando.view.impl;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.image.SuperImageView;

public class BlockDotHeader extends LinearLayout
{
    public BlockDotHeader(Context context,
                          @DrawableRes int centerImageRes,
                          int imageWidth, int imageHeight)
    {
        super(context);

        setGravity(Gravity.BOTTOM);
        setOrientation(HORIZONTAL);

        SuperImageView centerImage = new SuperImageView(getContext());
        CompatUtils.setBackground(centerImage, centerImageRes);

        LinearLayout.LayoutParams paramsCenter = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        // Margins of Density.cdp(24) before and Density.cdp(7) after the image set the gap to the
        // dot, which is a plain View filled white and Density.cdp(17) on each side.
        paramsCenter.leftMargin = Density.cdp(24);
        paramsCenter.rightMargin = Density.cdp(7);
        addView(centerImage, paramsCenter);

        View rightDot = new View(getContext());
        rightDot.setBackgroundColor(Color.WHITE);
        addView(rightDot, Density.cdp(17), Density.cdp(17));
    }
}
