/*
 * Builds a scrolling privacy notice: a header image, then a grey panel holding three sections,
 * each an icon title over body text, then a white rule and a closing line. Last comes an
 * underlined cyan text that calls the activity's done when tapped. addTitle and addText append to
 * the texts panel, so createTexts must create that panel before calling them. A weighted Space
 * placed before the link pushes the link to the bottom of the free height.
 */
package com.prinorel.quando.view.layout.client;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityPrivacy;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.CheckeredPattern;
import com.prinorel.quando.view.impl.BlockDotHeader;
import com.prinorel.quando.view.impl.InnerScrollLayout;

import static com.prinorel.quando.App.string;

public class UActPrivacyView extends InnerScrollLayout {
    private final UActivityPrivacy act;
    private LinearLayout texts;

    public UActPrivacyView(UActivityPrivacy act) {
        super(act);
        this.act = act;
        setOrientation(LinearLayout.VERTICAL);
        inner.setGravity(Gravity.CENTER);
        inner.setPadding(Density.cdp(20), Density.cdp(40),Density.cdp(20),0);
        // The checkered background goes on this view itself, not on inner.
        CompatUtils.setBackground(this, new CheckeredPattern());
        createTopImage();
        createTexts();
        inner.addView(new Space(getContext()), new LinearLayout.LayoutParams(-1, 0, 1));
        createRead();
    }

    /**
     * Returns the new view so the caller can restyle one entry, as the closing line does.
     */
    private SuperTextView addText(String text) {
        SuperTextView st = new SuperTextView(getContext());
        st.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.light);
        // Integer.MAX_VALUE lifts any line cap, so long paragraphs wrap in full.
        st.setMaxLines(Integer.MAX_VALUE);
        st.setText(text);
        // The 18cdp start inset equals the title's 10cdp icon plus its 8cdp drawable padding, so
        // body text lines up under the title text rather than under the icon.
        RTLUtils.setPadding(st,Density.cdp(18),0,0,0);
        texts.addView(st, -1, -2);
        return st;
    }

    private void addTitle(String text, int resIcon) {
        SuperTextView st = new SuperTextView(getContext());
        st.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.bold);
        st.setText(text);
        Drawable d = CompatUtils.getDrawable(resIcon);
        // The icon gets explicit 10 by 10 cdp bounds so it has a fixed size next to the title.
        d.setBounds(0,0,Density.cdp(10),Density.cdp(10));

        st.setCompoundDrawablePadding(Density.cdp(8));
        RTLUtils.setCompoundDrawables(st, d, null,null,null );
        texts.addView(st,-1,-2);
    }

    private void createRead() {
        SuperTextView st = new SuperTextView(getContext());
        st.setTextSizeColorTypeface(R.dimen.text60, AppColors.cyan, R.raw.regular);
        // OR-ing keeps the existing paint flags and adds only the underline.
        st.setPaintFlags(st.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        st.setText(string("CREG_PRIVACY_OK"));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.bottomMargin = Density.cdp(16);
        lp.topMargin = Density.cdp(20);
        inner.addView(st,lp);
        // Tapping the text hands control back to the activity through done().
        st.setOnClickListener(v -> {
            act.done();
        });
    }

    /**
     * Builds the panel first and adds it to inner, then fills it. Each section is a title, a body
     * text and, except after the last one, a 20cdp gap.
     */
    private void createTexts() {
        texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        texts.setBackgroundColor(AppColors.grey1);
        texts.setPadding(Density.cdp(20), Density.cdp(10),Density.cdp(8),Density.cdp(10));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = Density.cdp(30);
        inner.addView(texts,lp);

        addTitle(string("CREG_PRIVACY_AVLHEADER"), R.drawable.ic_privacy_clock);
        addText(App.stringsSpace("CREG_PRIVACY_TEXT1", "CREG_PRIVACY_TEXT2"));
        texts.addView(new Space(getContext()), -1, Density.cdp(20));

        addTitle(string("CREG_PRIVACY_TEXT3"), R.drawable.ic_privacy_shield);
        addText(App.stringsSpace("CREG_PRIVACY_TEXT4", "CREG_PRIVACY_TEXT5"));
        texts.addView(new Space(getContext()), -1, Density.cdp(20));

        addTitle(string("CREG_PRIVACY_TEXT6"), R.drawable.ic_privacy_lock);
        addText(App.stringsSpace("CREG_PRIVACY_TEXT8", "CREG_PRIVACY_TEXT9"));

        View v = new View(getContext());
        // The layout height of 1 is a raw pixel, not cdp.
        v.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(-1, 1);
        vlp.topMargin = vlp.bottomMargin = Density.cdp(12);
        // The right margin keeps the rule short of the panel's right edge.
        vlp.rightMargin = Density.cdp(18);
        texts.addView(v, vlp);

        // Uses the returned view to switch this last line from the light typeface to regular.
        addText(string("CREG_PRIVACY_TEXT10")).setTypefaceRes(R.raw.regular);
    }

    private void createTopImage() {
        BlockDotHeader top = new BlockDotHeader(getContext(), R.drawable.img_privacy, Density.cdp(232), Density.cdp(48));
        inner.addView(top, -2, -2);
    }
}
