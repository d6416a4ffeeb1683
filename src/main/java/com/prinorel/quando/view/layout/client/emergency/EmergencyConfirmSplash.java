/*
 * A confirmation splash for an emergency booking, built top to bottom in the order of the create
 * calls: title, short explanation, divider, confirm button and close link. Confirming calls the
 * activity's bookAppointment, and closing also calls its onSplashDismissed.
 */
package com.prinorel.quando.view.layout.client.emergency;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.user.UActivityEmergency;
import com.prinorel.quando.view.base.Splash;
import com.prinorel.quando.view.base.SuperTextView;

public class EmergencyConfirmSplash extends Splash {
    private final UActivityEmergency activity;

    public EmergencyConfirmSplash(UActivityEmergency activity) {
        super(activity, R.drawable.img_splash_emergency);

        this.activity = activity;

        SuperTextView topText = createLargeText("CEMERGENCY_CONFIRM_SPLASH_TITLE");
        topText.setTextSizeColorTypeface(R.dimen.text75, AppColors.cyan, R.raw.black);

        createSpace(8);
        createSmallText("CEMERGENCY_CONFIRM_SPLASH_TEXT");
        createDivider();
        createSpace(4);

        // The confirm button only calls bookAppointment; it does not go through clickClose.
        createActionButton("GENERAL_CONFIRM", v -> activity.bookAppointment());
        createSpace(8);
        createClose("CBOOK_DISMISSAPP");
    }

    /**
     * The base close logic runs first, and the activity is told about the dismissal afterwards.
     */
    @Override protected void clickClose() {
        super.clickClose();
        activity.onSplashDismissed();
    }
}
