/*
 * A splash dialog over the share image with a title, body text, a share button and a close button.
 * The share button calls the activity's clickShare and then dismiss. Every dismiss call runs the
 * override below.
 */
package com.prinorel.quando.view.layout.client.appointment.feedback;

import com.prinorel.quando.R;
import com.prinorel.quando.controller.activity.user.UActivityFeedback;
import com.prinorel.quando.view.base.Splash;

public class ShareFeedbackSplash extends Splash {

    private final UActivityFeedback activity;

    public ShareFeedbackSplash(UActivityFeedback activity) {
        super(activity, R.drawable.img_splash_share);
        this.activity = activity;

        createLargeText("CFEEDBACK_SHARE_SPLASH_TITLE");
        createDivider();
        createSmallText("CFEEDBACK_SHARE_SPLASH_TEXT");
        createDivider();
        createSpace(4);
        createActionButton("CFEEDBACK_SHARE_SPLASH_SHARE", view -> {
            activity.clickShare();
            dismiss();
        });
        createSpace(8);
        createClose("CFEEDBACK_SHARE_SPLASH_LATER");
    }

    @Override
    public void dismiss() {
        // The activity is told before the base dismissal, whether the dialog closes after sharing
        // or through any other dismiss call.
        activity.onDismissShareSplash();
        super.dismiss();
    }
}
