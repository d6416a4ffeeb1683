/*
 * Shows a splash with an icon area and four text rows that explains a business profile wizard
 * step, an advanced setting or the finished wizard. The constructor stacks an image frame, a
 * spacer, a small text, a large text, a divider, a small text, another divider and a close text
 * inside the inherited inner container. Each show variant clears and refills the image frame, sets
 * the four texts and then calls the base show. The plain show throws, so callers must use one of
 * the variants that take content.
 */
package com.prinorel.quando.view.impl;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.base.WizardStage;
import com.prinorel.quando.view.base.Splash;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.layout.business.profile.BActWizardAdvancedView;

import java.util.Arrays;

public class WizardSplash extends Splash {
    private final SuperTextView text1TV, text2TV, text3TV, text4TV;
    private final FrameLayout imageFrame;

    public WizardSplash(final Context context) {
        super(context);
        imageFrame = new FrameLayout(getContext());
        inner.addView(imageFrame, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        createSpace(8);
        text1TV = createSmallText();
        text2TV = createLargeText();
        createDivider();
        text3TV = createSmallText();
        createDivider();
        text4TV = createClose();
    }

    @Override
    public void show() {
        // The splash has no content of its own, so showing it without parameters is rejected.
        throw new UnsupportedOperationException("Show called without parameters on Wizard Splash");
    }

    public void show(BActWizardAdvancedView.AdvancedSetting setting) {
        imageFrame.removeAllViews();
        ImageView img = new ImageView(getContext());
        img.setBackgroundResource(R.drawable.img_splash_i);
        imageFrame.addView(img, Density.cdp(72), Density.cdp(72));
        // Advanced settings have no stage counter, so the small top text is hidden.
        text1TV.setVisibility(View.GONE);
        text2TV.setText(App.string(setting.getTitleKey()));
        text3TV.setText(App.string(setting.getSplashTextKey()));
        text4TV.setText(App.string("BPROFILE_BASIC_READ"));
        super.show();
    }

    public void show(WizardStage stage) {
        imageFrame.removeAllViews();
        ImageView img = new ImageView(getContext());
        img.setBackgroundResource(R.drawable.img_splash_i);
        imageFrame.addView(img, Density.cdp(72), Density.cdp(72));
        // The stage text is made visible again in case an earlier advanced-setting splash hid it.
        text1TV.setVisibility(View.VISIBLE);
        // The stage number counts from one: the third stage of five fills the key with "3" and
        // "5".
        text1TV.setText(App.stringReplace("BPROFILE_BASIC_STAGE", String.valueOf(stage.ordinal() + 1), String.valueOf(WizardStage.values().length)));
        text2TV.setText(App.string(stage.getTitleKey()));
        text3TV.setText(App.string(stage.getTextKey()));
        text4TV.setText(App.string("BPROFILE_BASIC_READ"));
        super.show();
    }

    public void showFinished(OnComplete<Boolean> onFinish) {
        imageFrame.removeAllViews();
        ImageView img = new ImageView(getContext());
        ImageView confettiLeft = new ImageView(getContext());
        ImageView confettiRight = new ImageView(getContext());
        img.setBackgroundResource(R.drawable.img_splash_v);
        confettiLeft.setBackgroundResource(R.drawable.img_confetti_left);
        confettiRight.setBackgroundResource(R.drawable.img_confetti_right);
        imageFrame.addView(confettiLeft, new FrameLayout.LayoutParams(Density.cdp(72), Density.cdp(72), Gravity.LEFT));
        imageFrame.addView(confettiRight, new FrameLayout.LayoutParams(Density.cdp(72), Density.cdp(72), Gravity.RIGHT));
        imageFrame.addView(img, new FrameLayout.LayoutParams(Density.cdp(72), Density.cdp(72), Gravity.CENTER));
        // The empty 196dp Space makes the frame wider than the three 72dp images, so the left and
        // right gravities set the confetti apart from the centred icon.
        imageFrame.addView(new Space(getContext()), Density.cdp(196), Density.cdp(72));

        // Animation code
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        // Each piece of confetti starts 62dp toward the centre and at zero scale, so over 300ms it
        // grows and slides out to its side.
        set.playTogether(Arrays.<Animator>asList(
                ObjectAnimator.ofFloat(confettiLeft, "translationX", (float) Density.cdp(62), 0.0f),
                ObjectAnimator.ofFloat(confettiLeft, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(confettiLeft, "scaleY", 0f, 1f),
                ObjectAnimator.ofFloat(confettiRight, "translationX", (float) -Density.cdp(62), 0.0f),
                ObjectAnimator.ofFloat(confettiRight, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(confettiRight, "scaleY", 0f, 1f)
        ));
        set.start();

        text1TV.setVisibility(View.VISIBLE);
        text1TV.setText(App.string("BPROFILE_ADVANCED_THATS_IT"));
        text2TV.setText(App.string("BPROFILE_ADVANCED_FINISHED"));
        text3TV.setText(App.string("BPROFILE_ADVANCED_FINISHED_SPLASH"));
        text4TV.setText(App.string("BPROFILE_ADVANCED_TO_PROFILE"));
        // The listener stays on text4TV after later show calls, because neither show overload
        // replaces it.
        text4TV.setOnClickListener(view -> onFinish.completed(true));
        super.show();
    }
}
