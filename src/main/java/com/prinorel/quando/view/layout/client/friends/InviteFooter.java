/*
 * Builds the invite prompt shown at the bottom of the friends list: an icon, a bold message, a
 * wrapping explanation and a cyan invite button, stacked and centered vertically. The button calls
 * the friends activity's clickInvite.
 */
package com.prinorel.quando.view.layout.client.friends;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityFriends;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.components.RoundRectDrawableWithShadow;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.prinorel.quando.config.Density.cdp;

class InviteFooter extends LinearLayout {

    private final UActivityFriends activity;

    public InviteFooter(UActivityFriends context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        // The 20 cdp bottom padding leaves room below the button.
        setPadding(cdp(4), cdp(4), cdp(4), cdp(20));
        // Children stack in the order they are created: icon, first text, second text, then
        // button.
        createIcon();
        createText1();
        createText2();
        createButton();
        // The button's click lambda reads the activity field only when it is clicked, so assigning
        // the field after createButton still gives it the activity.
        this.activity = context;
    }

    private void createButton() {
        SuperTextView view = new SuperTextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSizeColorTypeface(R.dimen.text75, Color.WHITE, R.raw.regular);
        view.setText(App.string("CFRIENDS_INVITE"));
        // Taps call clickInvite on the activity held in the field.
        view.setOnClickListener(v -> activity.clickInvite());
        // A rounded cyan rectangle with a 3 cdp corner value, wrapped in touch feedback, gives the
        // button its pressed state.
        CompatUtils.setBackground(view, TouchFeedbackDrawable.create(new RoundRectDrawableWithShadow(getResources(),
                AppColors.cyan, Density.cdp(3), 1)));
        // The button has a fixed 152 by 34 cdp size instead of sizing to its text.
        addView(view, cdp(152), cdp(34));
    }

    private void createIcon() {
        SuperImageView icon = new SuperImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cdp(20), cdp(20));
        // The 12 cdp top margin separates the icon from the top edge.
        params.topMargin = cdp(12);
        CompatUtils.setBackground(icon, R.drawable.ic_invite);
        addView(icon, params);
    }

    private void createText1() {
        SuperTextView view = new SuperTextView(getContext());
        view.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey5, R.raw.bold);
        view.setText(App.string("CFRIENDS_LONELY"));
        view.setPadding(cdp(20), cdp(2), cdp(20), 0);
        view.setGravity(Gravity.CENTER);
        addView(view, WRAP_CONTENT, WRAP_CONTENT);
    }

    private void createText2() {
        SuperTextView view = new SuperTextView(getContext());
        view.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey5, R.raw.regular);
        view.setText(App.string("CFRIENDS_INVITE_FRIENDS"));
        view.setPadding(cdp(20), cdp(2), cdp(20), cdp(8));
        // Integer.MAX_VALUE lines lets the explanation wrap to as many lines as the string needs.
        view.setMaxLines(Integer.MAX_VALUE);
        view.setGravity(Gravity.CENTER);
        addView(view, WRAP_CONTENT, WRAP_CONTENT);
    }
}
