/*
 * Shows a round main image with a small badge icon at its top start corner. Both sit in an inner
 * frame of the main size, centered in this layout. The main image has a cyan border and is loaded
 * by URL through SuperImageView, so the load waits until it has been laid out. The badge is added
 * after the main image and so draws over it.
 */
package com.prinorel.quando.view.impl;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.image.SuperImageView;

public class BadgedImage extends FrameLayout {
    private static final int DEFAULT_SMALL_SIZE = Density.cdp(12);
    private static final int DEFAULT_MAIN_SIZE = Density.cdp(38);
    private final SuperImageView mainImage;
    private final SuperImageView secondImage;

    public BadgedImage(Context context) {
        // With no badge given, the ic_feed_fb resource is used at the default sizes.
        this(context, DEFAULT_MAIN_SIZE, DEFAULT_SMALL_SIZE, R.drawable.ic_feed_fb);
    }

    public BadgedImage(Context context, @DrawableRes int smallImage) {
        this(context, DEFAULT_MAIN_SIZE, DEFAULT_SMALL_SIZE, smallImage);
    }

    public BadgedImage(Context context, int mainSize, int smallSize, @DrawableRes int smallImage) {
        super(context);

        final FrameLayout f = new FrameLayout(getContext());
        addView(f, new LayoutParams(mainSize, mainSize, Gravity.CENTER));

        mainImage = new SuperImageView(getContext());
        mainImage.setCornerRadius(mainSize);
        mainImage.setBorderColor(AppColors.cyan);
        mainImage.setRoundBackground(true);
        mainImage.setBorderWidth(2);
        f.addView(mainImage, mainSize, mainSize);

        secondImage = new SuperImageView(getContext());
        CompatUtils.setBackground(secondImage, smallImage);
        // TOP with RTLUtils.start() pins the badge to the top edge on the start side of the layout
        // direction.
        f.addView(secondImage, new LayoutParams(smallSize, smallSize, Gravity.TOP | RTLUtils.start()));
    }

    public void setBadgeDrawable(@DrawableRes int smallImage) {
        CompatUtils.setBackground(secondImage, smallImage);
    }

    public void setMainImageUrl(String url) {
        mainImage.setImageUrl(url);
    }

    public void showBadge(boolean show) {
        // GONE hides the badge without leaving an empty slot.
        secondImage.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
