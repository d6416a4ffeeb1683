/*
 * Base for the login screens. A full-screen ScrollView holds a vertical column with a top image,
 * sized from the screen width, and a patterned panel split into a middle section and a bottom
 * section supplied by subclasses. The constructor builds the scroll, then the inner column, then
 * the image, then the panel. Each step adds into the container made by the step before, so the
 * order matters. createMiddle and createBottom run inside this constructor, before any subclass
 * constructor body.
 */
package com.prinorel.quando.view.layout.client.login;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.prinorel.quando.App;
import com.prinorel.quando.Config;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.drawable.CheckeredPattern;
import com.prinorel.quando.view.image.SuperImageView;

abstract class ULoginView extends FrameLayout {
    /**
     * Assigned first in the constructor so that the subclass section builders, which run during
     * it, can already use it.
     */
    protected final Activity activity;
    private LinearLayout mainLayout;
    private ScrollView scroll;

    private SuperImageView image;

    public void setTopImageUrl(String url) {
        image.setImageUrl(url);
    }

    public ULoginView(Activity activity) {
        super(activity);
        this.activity = activity;

        initScroll();
        initInner();

        createImage();
        createRest();

        UIUtils.scrollWhenKeyboardShown(scroll);
    }

    private void createImage() {
        image = new SuperImageView(getContext());
        int screenWidth = App.instance.getDimensionConfig().getScreenDimens().width;
        // The image height scales with the screen width by the image-size ratio; for example, an
        // inverse ratio of 0.5 on a 1080-pixel-wide screen gives a height of 540.
        int height = (int) (Config.Consts.BUSINESS_BIGIMAGE_SIZE.inverseRatio() * screenWidth);
        mainLayout.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    private void createRest() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setFitsSystemWindows(true);
        CompatUtils.setBackground(layout, new CheckeredPattern());

        layout.setOrientation(LinearLayout.VERTICAL);
        // Zero height with weight 1 lets the middle section take whatever height the bottom
        // section leaves free.
        LinearLayout.LayoutParams middleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        middleParams.bottomMargin = Density.cdp(8);
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The middle section is added before the bottom one, so it sits above it in the vertical
        // panel.
        layout.addView(createMiddle(), middleParams);
        layout.addView(createBottom(), bottomParams);

        mainLayout.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initInner() {
        mainLayout = new LinearLayout(getContext());
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        scroll.addView(mainLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }



    private void initScroll() {
        scroll = new ScrollView(getContext());
        // fillViewport stretches the inner column to the screen height when its content is
        // shorter, which gives the weighted middle section room to grow.
        scroll.setFillViewport(true);
        scroll.setScrollContainer(true);
        addView(scroll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    protected abstract View createBottom();
    protected abstract View createMiddle();
}
