/*
 * Shows either a searching animation or a no-results screen with a recommend button, both filling
 * the same frame. The animation frame is added first and the empty layout over it, and neither is
 * hidden at construction. startAnimation and showEmpty each show one child and hide the other,
 * starting or stopping SearchBusinessesAnimation to match. The button passes taps to the
 * activity's clickRecommend.
 */
package com.prinorel.quando.view.layout.client.businesslist;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.user.UActivityBusinessListTransition;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.anim.searchbusinesses.SearchBusinessesAnimation;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.components.RoundRectDrawableWithShadow;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

import static com.prinorel.quando.App.string;
import static com.prinorel.quando.App.stringReplace;
import static com.prinorel.quando.config.Density.cdp;

public class UActBusinessListTransitionView extends FrameLayout {

    private final UActivityBusinessListTransition activity;
    private LinearLayout emptyLayout;
    private FrameLayout animationFrame;
    private SearchBusinessesAnimation searchBusinessesAnimation;

    public UActBusinessListTransitionView(UActivityBusinessListTransition activity) {
        super(activity);
        this.activity = activity;
        createAnimationFrame();
        createEmpty();
    }

    public void showEmpty() {
        // Stops the animation before hiding its frame, so it does not keep running out of sight.
        searchBusinessesAnimation.stop();
        emptyLayout.setVisibility(View.VISIBLE);
        animationFrame.setVisibility(View.GONE);
    }

    public void startAnimation() {
        // The empty layout is drawn above the frame, so it must be hidden for the animation to be
        // seen.
        emptyLayout.setVisibility(View.GONE);
        animationFrame.setVisibility(View.VISIBLE);
        searchBusinessesAnimation.start();
    }

    public void stopAnimation() {
        // Only halts the animation and leaves the visibility of both children as it was.
        searchBusinessesAnimation.stop();
    }

    private void createAnimationFrame() {
        animationFrame = new FrameLayout(getContext());
        addView(animationFrame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The animation draws into animationFrame, so the frame has to be created and added first.
        searchBusinessesAnimation = new SearchBusinessesAnimation(activity, animationFrame);
    }

    private void createButton() {
        SuperTextView action = new SuperTextView(getContext());
        action.setGravity(Gravity.CENTER);
        action.setTextSizeColorTypeface(R.dimen.text75, Color.WHITE, R.raw.regular);
        action.setText(string("CSEARCH_RECOMMEND"));
        action.setOnClickListener(v -> activity.clickRecommend());

        CompatUtils.setBackground(action, TouchFeedbackDrawable.create(
                new RoundRectDrawableWithShadow(getResources(), AppColors.cyan, cdp(3), 1)));
        // Makes a 152 by 34 dp button with a cyan rounded background of 3dp radius, wrapped for
        // touch feedback.
        emptyLayout.addView(action, cdp(152), cdp(34));
    }

    private void createEmpty() {
        emptyLayout = new LinearLayout(getContext());
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        emptyLayout.setGravity(Gravity.CENTER);
        // Children stack top to bottom in call order and are centred as a group: icon, title,
        // message, then button.
        createIcon();
        createText1();
        createText2();
        createButton();
        addView(emptyLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void createIcon() {
        SuperImageView icon = new SuperImageView(getContext());

        // Makes the image 108dp square, with 12dp of space before the title.
        LayoutParams params = new LayoutParams(cdp(108), cdp(108));
        params.bottomMargin = cdp(12);
        CompatUtils.setBackground(icon, R.drawable.img_big_search_not_found);
        emptyLayout.addView(icon, params);
    }

    private void createText1() {
        SuperTextView text1 = new SuperTextView(getContext());
        text1.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey5, R.raw.bold);
        text1.setText(string("CSEARCH_NO_SEARCH_RESULTS"));
        emptyLayout.addView(text1, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private void createText2() {
        SuperTextView text2 = new SuperTextView(getContext());
        text2.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey5, R.raw.regular);
        text2.setText(stringReplace("CSEARCH_NO_SEARCH_RESULTS_TEXT", "\n"));
        text2.setPadding(cdp(20), cdp(2), cdp(20), cdp(8));
        // Lifts any line limit so the longer message wraps fully inside its 20dp side padding and
        // stays centred.
        text2.setMaxLines(Integer.MAX_VALUE);
        text2.setGravity(Gravity.CENTER);
        emptyLayout.addView(text2, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
