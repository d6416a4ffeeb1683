/*
 * Builds the business introduction screen as a checkered scroll layout. Its inner container stacks
 * a header image, a grey block of three icon-titled sections and a closing bold line, a flexible
 * space, then two underlined links, while an action button is added through addActionButton. The
 * texts field is created in createTexts and is the container that addTitle, addText and
 * addBoldText append to, so those helpers only work once createTexts has run. Taps go to the
 * activity: the action button calls business(true), the login link business(false), and the make
 * link clickNewProfile.
 */
package com.prinorel.quando.view.layout.client;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityBusinessSide;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.CheckeredPattern;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.BlockDotHeader;
import com.prinorel.quando.view.impl.InnerScrollLayout;

public class UActBusinessSideView extends InnerScrollLayout {

    private final UActivityBusinessSide activity;
    /**
     * Grey container for the section lines; it is null until createTexts assigns it, and each add
     * helper writes into it.
     */
    private LinearLayout texts;

    public UActBusinessSideView(UActivityBusinessSide activity) {
        super(activity);
        this.activity = activity;
        // Base
        setOrientation(VERTICAL);
        // Inner
        inner.setGravity(Gravity.CENTER);
        // Top padding is 40 and bottom padding 0, so the login link's own 16 bottom margin
        // supplies the gap below the last link.
        inner.setPadding(Density.cdp(20), Density.cdp(40), Density.cdp(20), Density.cdp(0));
        // Background
        CompatUtils.setBackground(this, new CheckeredPattern());
        // Calls append to inner in order. The weighted Space between the text block and the links
        // takes the leftover height, pushing both links to the bottom when the content is shorter
        // than the screen.
        createTopImage();
        createTexts();
        // Space
        inner.addView(new Space(getContext()), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1)
        );
        createQuandoMake();
        createLogin();
        // Action button
        createAction();
    }

    private void addBoldText(String string) {
        SuperTextView line = new SuperTextView(getContext());
        // Same as addText except for the bold typeface; it is used for the closing line of the
        // block.
        line.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.bold);
        line.setMaxLines(Integer.MAX_VALUE);
        line.setText(string);
        RTLUtils.setPadding(line, Density.cdp(18),0,0,0);
        line.setGravity(RTLUtils.start());
        texts.addView(line,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void addText(String txt) {
        SuperTextView line = new SuperTextView(getContext());
        line.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.light);
        line.setMaxLines(Integer.MAX_VALUE);
        line.setText(txt);
        // The 18 start padding equals the title icon width of 10 plus its drawable padding of 8,
        // so body lines line up with the title text that follows the icon.
        RTLUtils.setPadding(line, Density.cdp(18),0,0,0);
        // Gravity comes from RTLUtils.start() so the alignment follows the layout direction
        // instead of a fixed left.
        line.setGravity(RTLUtils.start());
        texts.addView(line,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void addTitle(String text, int icon) {
        SuperTextView line = new SuperTextView(getContext());
        line.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.bold);
        // Titles are limited to three lines, while body lines have no practical cap.
        line.setMaxLines(3);
        line.setText(text);
        line.setGravity(RTLUtils.start());
        Drawable iconDrawable = CompatUtils.getDrawable(icon);
        // Bounds are set explicitly to 10 by 10 so the icon is drawn at that size whatever its
        // intrinsic size; with the 8 padding this gives the 18 offset used by addText.
        iconDrawable.setBounds(0,0,Density.cdp(10),Density.cdp(10));
        line.setCompoundDrawablePadding(Density.cdp(8));
        RTLUtils.setCompoundDrawables(line,iconDrawable,null,null,null);
        texts.addView(line,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void createAction() {
        AnimatingActionButton newProfileBtn = new AnimatingActionButton(getContext());
        newProfileBtn.setBackgroundColor(AppColors.cyan2);
        newProfileBtn.setText(App.string("CBUSINESSHELLO_MAKE"));
        // Passing true here and false from the login link is the only difference between the two
        // paths into activity.business.
        newProfileBtn.setOnClickListener((v)->activity.business(true));
        addActionButton(newProfileBtn);
    }

    private void createLogin() {
        SuperTextView login = new SuperTextView(getContext());
        login.setTextSizeColorTypeface(R.dimen.text60, AppColors.cyan, R.raw.regular);
        login.setPaintFlags(login.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        // The text is read straight from the data holder's strings map by key, as createTexts
        // does, rather than through App.string.
        login.setText(App.config.getDataHolder().getStrings().get("CBUSINESSHELLO_ALREADY"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Margins of 20 above and 16 below separate this link from the make link and from the
        // bottom edge.
        params.bottomMargin = Density.cdp(16);
        params.topMargin = Density.cdp(20);
        inner.addView(login, params);
        // Tap
        login.setOnClickListener(v -> activity.business(false));
    }

    /**
     * Link to ask Quando to make the profile: opens the contact form (UActivityNewBusiness).
     */
    private void createQuandoMake() {
        SuperTextView quandoMake = new SuperTextView(getContext());
        quandoMake.setTextSizeColorTypeface(R.dimen.text60, AppColors.cyan, R.raw.regular);
        quandoMake.setPaintFlags(quandoMake.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        quandoMake.setText(App.string("CBUSINESSHELLO_QUANDO_MAKE"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.topMargin = Density.cdp(20);
        inner.addView(quandoMake, params);
        quandoMake.setOnClickListener(v -> activity.clickNewProfile());
    }

    private void createTexts() {
        texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        texts.setBackgroundColor(AppColors.grey1);
        // Start padding is 8 and end padding 20 through RTLUtils. Body lines add their own 18
        // start padding on top, but titles do not, because their icon fills that space.
        RTLUtils.setPadding(texts, Density.cdp(8),Density.cdp(10),Density.cdp(20),Density.cdp(10));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textParams.topMargin = Density.cdp(30);
        inner.addView(texts, textParams);
        // Texts
        addTitle(App.config.getDataHolder().getStrings().get("CBUSINESSHELLO_TEXT1"), R.drawable.ic_white_biz_search);
        // Two keyed strings are joined with a single space into one body line; the second section
        // does the same.
        addText(App.config.getDataHolder().getStrings().get("CBUSINESSHELLO_TEXT2")+" "+App.config.getDataHolder().getStrings().get("CBUSINESSHELLO_TEXT3"));
        // Spaces 34 high separate the three sections; the last section has one body string and is
        // followed by the bold closing line.
        texts.addView(new Space(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, Density.cdp(34));
        addTitle(App.config.getDataHolder().getStrings().get("CBUSINESSHELLO_TEXT4"), R.drawable.ic_white_biz_cal);
        addText(App.config.getDataHolder().getStrings().get("CBUSINESSHELLO_TEXT5")+" "+App.config.getDataHolder().getStrings().get("CBUSINESSHELLO_TEXT6"));
        texts.addView(new Space(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, Density.cdp(34));
        addTitle(App.config.getDataHolder().getStrings().get("CBUSINESSHELLO_TEXT7"), R.drawable.ic_white_biz_cc);
        addText(App.config.getDataHolder().getStrings().get("CBUSINESSHELLO_TEXT8"));
        texts.addView(new Space(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, Density.cdp(34));
        addBoldText(App.config.getDataHolder().getStrings().get("CBUSINESSHELLO_TEXT10"));
    }

    private void createTopImage() {
        // The header uses the business image with a 226 by 43 size handed to BlockDotHeader.
        BlockDotHeader header = new BlockDotHeader(getContext(), R.drawable.img_business,
                Density.cdp(226), Density.cdp(43));
        inner.addView(header,  LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

}
