/*
 * Builds a picture tile for the pictures wizard, sized from the screen width and the business
 * big-image aspect ratio. On top of PicView's inner frame it stacks a check badge and a "make
 * cover" button in the bottom end corner. setCover shows exactly one of the two. The remove
 * callback handed to PicView forwards the image url to activity.removeImage. The cover button
 * sends url to clickSetCover.
 */
package com.prinorel.quando.view.layout.business.profile;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.Config;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.profile.BActivityWizardPictures;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.PicView;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

class CoverPicView extends PicView {

    /**
     * Computed once when the class loads, as the real screen width minus 60dp, so every tile
     * shares the width of that moment.
     */
    private static final int WIDTH = App.instance.getDimensionConfig().getScreenRealDimens().width - Density.cdp(60);
    /**
     * Division is done in double so the ratio is not truncated; for example width 1000 with a 16
     * by 9 size gives 1000 / 16 * 9 = 562.5, cast to 562.
     */
    private static final int HEIGHT = (int)((double)WIDTH / Config.Consts.BUSINESS_BIGIMAGE_SIZE.width *
                    Config.Consts.BUSINESS_BIGIMAGE_SIZE.height);

    private final SuperImageView checkImage;
    private final SuperTextView setCoverTV;

    public CoverPicView(Context context, BActivityWizardPictures activity) {
        super(context, url -> activity.removeImage(url), null, WIDTH, HEIGHT);
        checkImage = new SuperImageView(context);

        // A 26dp badge anchored to the bottom end corner, 12dp in from both edges.
        FrameLayout.LayoutParams checkParams = new FrameLayout.LayoutParams(
                Density.cdp(26), Density.cdp(26), RTLUtils.end() | Gravity.BOTTOM);
        RTLUtils.endMargin(checkParams, Density.cdp(12));
        checkParams.bottomMargin = Density.cdp(12);

        checkImage.setBackgroundColor(Color.WHITE);
        checkImage.setBackgroundResource(R.drawable.ic_blue_white_v);
        inner.addView(checkImage, checkParams);

        FrameLayout.LayoutParams setCoverParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, Density.cdp(24), RTLUtils.end() | Gravity.BOTTOM);
        RTLUtils.endMargin(setCoverParams, Density.cdp(14));
        setCoverParams.bottomMargin = Density.cdp(14);

        setCoverTV = new SuperTextView(getContext());
        CompatUtils.setBackground(setCoverTV, TouchFeedbackDrawable.create(AppColors.cyan));
        setCoverTV.setPadding(Density.cdp(4), 0, Density.cdp(4), 0);
        setCoverTV.setGravity(Gravity.CENTER);
        setCoverTV.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        setCoverTV.setText(App.string("BPROFILE_PICS_MAKE_COVER"));
        // url is read when the button is tapped, not when the listener is created.
        setCoverTV.setOnClickListener(v -> activity.clickSetCover(url));
        inner.addView(setCoverTV, setCoverParams);

        // Set after both overlays are added, so only later visibility changes such as those from
        // setCover are animated.
        inner.setLayoutTransition(UIUtils.getLayoutTransitions());
    }

    /**
     * Both overlays start visible until this is first called.
     */
    public void setCover(boolean isCover) {
        checkImage.setVisibility(isCover ? VISIBLE : GONE);
        setCoverTV.setVisibility(isCover ? GONE : VISIBLE);
    }

}
