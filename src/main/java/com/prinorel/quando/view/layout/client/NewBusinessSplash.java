/*
 * Shows a splash screen built on the img_splash_v image: a large cyan title, a divider, small
 * text, another divider and a close control, added in that order. A close tap is passed on to the
 * UActivityNewBusiness that created it.
 */
package com.prinorel.quando.view.layout.client;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.user.UActivityNewBusiness;
import com.prinorel.quando.view.base.Splash;
import com.prinorel.quando.view.base.SuperTextView;

public class NewBusinessSplash extends Splash {

    private final UActivityNewBusiness activity;

    public NewBusinessSplash(UActivityNewBusiness activity) {
        super(activity, R.drawable.img_splash_v);
        this.activity = activity;
        SuperTextView title = createLargeText("BQUANDOCREATE_THANKS");
        title.setTextSizeColorTypeface(R.dimen.text75, AppColors.cyan, R.raw.black);
        createDivider();
        createSmallText("BQUANDOCREATE_SPLASH_TEXT");
        createDivider();
        createClose("BPROFILE_BASIC_READ");
    }

    @Override
    protected void clickClose() {
        // Forwards the close tap to the activity kept in the field, so that activity decides what
        // happens next.
        activity.clickClose();
    }

}
