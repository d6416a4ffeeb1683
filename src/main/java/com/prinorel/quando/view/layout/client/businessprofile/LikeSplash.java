/*
 * A splash with the img_splash_like image: a small text, a large text, a divider, another small
 * text and a divider, in call order, then a close control labelled with the
 * CBIZPROFILE_LIKE_SPLASH_UNDERSTOOD text.
 */
package com.prinorel.quando.view.layout.client.businessprofile;

import com.prinorel.quando.R;
import com.prinorel.quando.controller.activity.user.UActivityBusinessProfile;
import com.prinorel.quando.view.base.Splash;

public class LikeSplash extends Splash {

    public LikeSplash(UActivityBusinessProfile activity) {
        super(activity, R.drawable.img_splash_like);
        createSmallText("CBIZPROFILE_LIKE_SPLASH_1");
        createLargeText("CBIZPROFILE_LIKE_SPLASH_2");
        createDivider();
        createSmallText("CBIZPROFILE_LIKE_SPLASH_3");
        createDivider();
        createClose("CBIZPROFILE_LIKE_SPLASH_UNDERSTOOD");
    }
}
