/*
 * A splash with the img_splash_fav image whose rows appear in the order the create calls run:
 * texts, dividers, spacers, a connect button that calls the activity's clickConnect, and a close
 * control.
 */
package com.prinorel.quando.view.layout.client.businessprofile;

import com.prinorel.quando.R;
import com.prinorel.quando.controller.activity.user.UActivityBusinessProfile;
import com.prinorel.quando.view.base.Splash;

public class FavSplash extends Splash {
    public FavSplash(UActivityBusinessProfile activity) {
        super(activity, R.drawable.img_splash_fav);
        createSmallText("CBIZPROFILE_FAV_SPLASH_1");
        createLargeText("CBIZPROFILE_FAV_SPLASH_2");
        createDivider();
        createSmallText("CBIZPROFILE_FAV_SPLASH_3");
        createDivider();
        createSpace(4);
        createActionButton("CBIZPROFILE_FAV_SPLASH_CONNECT", v -> activity.clickConnect());
        createSpace(8);
        createClose();
    }
}
