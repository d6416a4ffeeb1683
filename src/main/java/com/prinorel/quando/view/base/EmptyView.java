/*
 * A centred, vertical placeholder showing an image, a bold title and a wrapping subtitle, with 50
 * units of side padding. Both constructors go through init. The short constructor uses a 164-unit
 * square image. setTextColor and setTitleTextSizeRes change the text views that init creates.
 */
package com.prinorel.quando.view.base;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.image.SuperImageView;

public class EmptyView extends LinearLayout {

    /**
     * This size is computed once, when the class is loaded.
     */
    private static final int DEFAULT_IMAGE_SIZE = Density.cdp(164);
    private SuperTextView title;
    private SuperTextView subtitle;

    public EmptyView(Context context, String title, String subtitle, int resId) {
        super(context);
        init(title, subtitle, resId, DEFAULT_IMAGE_SIZE, DEFAULT_IMAGE_SIZE);
    }

    public EmptyView(Context context, String title, String subtitle, int resId, int width, int height) {
        super(context);
        init(title, subtitle, resId, width, height);
    }

    /**
     * The title and subtitle are created in init, so they are not null by the time a constructor
     * returns.
     */
    public void setTextColor(int color) {
        title.setTextColor(color);
        subtitle.setTextColor(color);
    }

    public void setTitleTextSizeRes(int res){
        title.setTextSizeRes(res);
    }

    private void createImage(int resId, int width, int height) {
        SuperImageView image = new SuperImageView(getContext());
        CompatUtils.setBackground(image, resId);
        addView(image, width, height);
    }

    private void createSubtitle(String text) {
        subtitle = new SuperTextView(getContext());
        subtitle.setGravity(Gravity.CENTER);
        subtitle.setText(text);
        subtitle.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey6, R.raw.regular);
        // The subtitle may wrap to any number of lines, while the title stops at five.
        subtitle.setMaxLines(Integer.MAX_VALUE);
        addView(subtitle, -1, -2);
    }

    private void createTitle(String text) {
        title = new SuperTextView(getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(text);
        title.setMaxLines(5);
        title.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey6, R.raw.bold);
        // The 10-unit top margin separates the title from the image, and the 2-unit bottom margin
        // separates it from the subtitle.
        LinearLayout.LayoutParams params = new LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = Density.cdp(10);
        params.bottomMargin = Density.cdp(2);
        addView(title, params);
    }

    /**
     * The views are stacked in the order they are added, so the image comes first, then the title,
     * then the subtitle.
     */
    private void init(String title, String subtitle, int resId, int width, int height) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        setPadding(Density.cdp(50), 0, Density.cdp(50), 0);
        createImage(resId, width, height);
        createTitle(title);
        createSubtitle(subtitle);
    }
}
