package com.prinorel.quando.view.layout.business;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.BActivityAbout;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.CheckeredPattern;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.BlockDotHeader;
import com.prinorel.quando.view.impl.InnerScrollLayout;

public class BActAboutView extends InnerScrollLayout {

    private final BActivityAbout activity;

    public BActAboutView(BActivityAbout activity) {
        super(activity);
        this.activity = activity;

        // The gravity centers each child horizontally; the padding is 20 cdp at the sides and 40
        // cdp at top and bottom.
        inner.setGravity(Gravity.CENTER);
        inner.setPadding(Density.cdp(20), Density.cdp(40), Density.cdp(20), Density.cdp(40));
        CompatUtils.setBackground(this, new CheckeredPattern());

        // The call order is the top-to-bottom order on screen.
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

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.topMargin = Density.cdp(6);
        inner.addView(copyright, params);
    }

    private void createFbWeb() {
        LinearLayout fbWeb = new LinearLayout(getContext());
        fbWeb.setOrientation(LinearLayout.HORIZONTAL);

        // -2 is WRAP_CONTENT, so the icon row is only as wide as the two icons and the gap, and
        // inner's gravity centers it.
        inner.addView(fbWeb, -2, -2);

        SuperImageView fb = new SuperImageView(getContext());
        CompatUtils.setBackground(fb, R.drawable.ic_big_square_fb);

        fbWeb.addView(fb, Density.cdp(34), Density.cdp(34));
        // A 16 cdp spacer with MATCH_PARENT height separates the two 34 cdp icons.
        fbWeb.addView(new Space(getContext()), Density.cdp(16), -1);

        SuperImageView web = new SuperImageView(getContext());
        CompatUtils.setBackground(web, R.drawable.ic_big_square_web);

        fbWeb.addView(web, Density.cdp(34), Density.cdp(34));

        fb.setOnClickListener(v -> activity.clickFacebook());
        web.setOnClickListener(v -> activity.clickWeb());
    }

    private void createTexts() {
        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        texts.setBackgroundColor(AppColors.grey1);
        texts.setPadding(Density.cdp(20), Density.cdp(10), Density.cdp(20), Density.cdp(10));

        // -1 is MATCH_PARENT, so the grey block spans the padded width of inner.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-1, -2);
        textParams.topMargin = Density.cdp(32);
        textParams.bottomMargin = Density.cdp(20);
        inner.addView(texts, textParams);

        SuperTextView line1 = new SuperTextView(getContext());
        line1.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.bold);
        // The bold first line is capped at five lines, the second line has no cap, and the third
        // keeps the view's default.
        line1.setMaxLines(5);
        texts.addView(line1, -1, -2);

        SuperTextView line2 = new SuperTextView(getContext());
        line2.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);
        line2.setMaxLines(Integer.MAX_VALUE);
        texts.addView(line2, -1, -2);

        SuperTextView line3 = new SuperTextView(getContext());
        line3.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);
        texts.addView(line3, -1, -2);

        line1.setText(App.string("BABOUT_TEXT1"));
        line2.setText(App.string("BABOUT_TEXT2"));
        line3.setText(App.string("BABOUT_TEXT3"));
    }

    private void createTopImage() {
        BlockDotHeader header = new BlockDotHeader(getContext(), R.drawable.img_about_text, Density.cdp(210), Density.cdp(48));
        inner.addView(header, -2, -2);
    }

    private void createTOS() {
        SuperTextView tos = new SuperTextView(getContext());
        tos.setTextSizeColorTypeface(R.dimen.text50, AppColors.cyan, R.raw.regular);
        // OR-ing the flag adds the underline and keeps the paint flags already set.
        tos.setPaintFlags(tos.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tos.setText(App.string("CABOUT_TEXT6"));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.topMargin = Density.cdp(16);
        inner.addView(tos, params);

        tos.setOnClickListener(v -> activity.clickTOS());
    }

    private void createVersion() {
        inner.addView(new Space(getContext()), new LinearLayout.LayoutParams(-1, 0, 1));

        SuperTextView version = new SuperTextView(getContext());
        version.setTextSizeColorTypeface(R.dimen.text60, AppColors.cyan, R.raw.regular);
        version.setText(activity.getVersionName());

        inner.addView(version, -2, -2);
    }
}
