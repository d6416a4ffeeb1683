package com.prinorel.quando.view.layout.client;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityAbout;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.CheckeredPattern;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.BlockDotHeader;
import com.prinorel.quando.view.impl.InnerScrollLayout;

public class UActAboutView extends InnerScrollLayout {

    private final UActivityAbout activity;

    public UActAboutView(UActivityAbout activity) {
        super(activity);
        this.activity = activity;
        // Inner
        inner.setGravity(Gravity.CENTER);
        // Padding is 20 on both sides and 40 at top and bottom, all passed through Density.cdp
        // like every size here.
        inner.setPadding(Density.cdp(20), Density.cdp(40), Density.cdp(20), Density.cdp(40));
        // Background
        CompatUtils.setBackground(this, new CheckeredPattern());
        createTopImage();
        createTexts();
        createFbWeb();
        createTOS();
        createVersion();
        createCopyright();
    }

    private void createCopyright() {
        SuperTextView copyright = new SuperTextView(getContext());
        copyright.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey5, R.raw.regular);
        copyright.setText("© " + App.stringsNewLine("CABOUT_QUANDO", "CABOUT_ALLRIGHTS"));
        copyright.setLines(2);
        copyright.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.topMargin = Density.cdp(6);
        inner.addView(copyright, params);
    }

    private void createFbWeb() {
        LinearLayout fbWeb = new LinearLayout(getContext());
        fbWeb.setOrientation(LinearLayout.HORIZONTAL);
        // The row wraps its content: two 34 by 34 icons plus a 16 wide space give 84 in total,
        // which inner's center gravity places in the middle.
        inner.addView(fbWeb,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // FB
        SuperImageView fb = new SuperImageView(getContext());
        CompatUtils.setBackground(fb, R.drawable.ic_big_square_fb);
        fbWeb.addView(fb, Density.cdp(34), Density.cdp(34));
        // Space
        fbWeb.addView(new Space(getContext()), Density.cdp(16), ViewGroup.LayoutParams.MATCH_PARENT);
        // WEB
        SuperImageView web = new SuperImageView(getContext());
        CompatUtils.setBackground(web, R.drawable.ic_big_square_web);
        fbWeb.addView(web, Density.cdp(34), Density.cdp(34));
        // Listeners
        fb.setOnClickListener(v -> activity.clickFacebook());
        web.setOnClickListener(v -> activity.clickWeb());
    }

    private void createTexts() {
        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        texts.setBackgroundColor(AppColors.grey1);
        texts.setPadding(Density.cdp(20),Density.cdp(10),Density.cdp(20),Density.cdp(10));
        // Full width with a 32 top and 20 bottom margin sets the grey block apart from the header
        // above and the icons below.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textParams.topMargin = Density.cdp(32);
        textParams.bottomMargin = Density.cdp(20);
        inner.addView(texts, textParams);
        // Texts
        SuperTextView firstLine = new SuperTextView(getContext());
        firstLine.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.bold);
        // The first line is capped at five lines, the second gets no practical cap, and the third
        // keeps whatever SuperTextView uses by default.
        firstLine.setMaxLines(5);
        texts.addView(firstLine,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        SuperTextView secondLine = new SuperTextView(getContext());
        secondLine.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);
        secondLine.setMaxLines(Integer.MAX_VALUE);
        texts.addView(secondLine,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        SuperTextView thirdLine = new SuperTextView(getContext());
        thirdLine.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);
        texts.addView(thirdLine,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Texts
        firstLine.setText(App.string("CABOUT_TEXT1"));
        secondLine.setText(App.stringsNewLine("CABOUT_TEXT2", "CABOUT_TEXT3", "CABOUT_TEXT4"));
        thirdLine.setText(App.string("CABOUT_TEXT5"));
    }

    private void createTopImage() {
        // The header is built from the about text image with a 210 by 48 size handed to
        // BlockDotHeader.
        BlockDotHeader header = new BlockDotHeader(getContext(), R.drawable.img_about_text,
                Density.cdp(210), Density.cdp(48));
        inner.addView(header,  LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private void createTOS() {
        SuperTextView tos = new SuperTextView(getContext());
        tos.setTextSizeColorTypeface(R.dimen.text50, AppColors.cyan, R.raw.regular);
        // OR-ing the underline flag keeps the paint flags already set and only adds the underline,
        // which marks the terms text as a link.
        tos.setPaintFlags(tos.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        tos.setText(App.string("CABOUT_TEXT6"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.topMargin = Density.cdp(16);
        inner.addView(tos, params);
        // Tap
        tos.setOnClickListener(v -> activity.clickTOS());
    }

    private void createVersion() {
        inner.addView(new Space(getContext()), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1)
        );
        SuperTextView version = new SuperTextView(getContext());
        version.setTextSizeColorTypeface(R.dimen.text60, AppColors.cyan, R.raw.regular);
        // The version text comes from the activity, not from a string key.
        version.setText(activity.getVersionName());
        inner.addView(version, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

}
