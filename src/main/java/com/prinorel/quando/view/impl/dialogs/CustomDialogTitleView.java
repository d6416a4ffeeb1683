/*
 * Builds a centred vertical header for dialogs with a title, a thin divider and a subtitle, all
 * hidden at first. setTitle shows only the title. setSubtitle shows the subtitle together with the
 * divider above it, so a dialog that sets neither shows an empty header.
 */
package com.prinorel.quando.view.impl.dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.view.base.SuperTextView;

public class CustomDialogTitleView extends LinearLayout {

    private SuperTextView titleTV;
    private View divider;
    private SuperTextView subtitleTV;

    public CustomDialogTitleView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        createTitle(context);
        createDivider(context);
        createSubTitle(context);
        // All three parts start GONE, so only the parts later set through setTitle or setSubtitle
        // take space.
        subtitleTV.setVisibility(GONE);
        titleTV.setVisibility(GONE);
        divider.setVisibility(GONE);
    }

    public void setSubtitle(int res) {
        subtitleTV.setText(res);
        subtitleTV.setVisibility(VISIBLE);
        // The divider sits between title and subtitle and is shown only with the subtitle, never
        // by setTitle alone.
        divider.setVisibility(VISIBLE);
    }

    public void setTitle(int res) {
        titleTV.setText(res);
        titleTV.setVisibility(VISIBLE);
    }

    private void createDivider(Context context) {
        divider = new View(context);
        divider.setBackgroundColor(AppColors.grey6);
        // The height is a raw 1 pixel, not Density.cdp, so the line stays one pixel thick on every
        // density.
        addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, 1);
    }

    private void createSubTitle(Context context) {
        subtitleTV = new SuperTextView(context);
        subtitleTV.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);
        subtitleTV.setGravity(Gravity.CENTER);
        subtitleTV.setMaxLines(3);
        subtitleTV.setPadding(Density.cdp(24), Density.cdp(4), Density.cdp(24), Density.cdp(4));
        addView(subtitleTV, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void createTitle(Context context) {
        titleTV = new SuperTextView(context);
        titleTV.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey4, R.raw.regular);
        titleTV.setGravity(Gravity.CENTER);
        titleTV.setMaxLines(3);
        titleTV.setPadding(Density.cdp(24), Density.cdp(4), Density.cdp(24), Density.cdp(4));
        // The title's 12dp top and bottom margins give it more room than the subtitle, which has
        // only padding.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.bottomMargin = Density.cdp(12);
        params.topMargin = Density.cdp(12);
        addView(titleTV, params);
    }
}
