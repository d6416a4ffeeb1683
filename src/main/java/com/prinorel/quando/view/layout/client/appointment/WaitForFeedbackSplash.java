/*
 * Full-screen splash with an attention image that asks the user for feedback. It stacks lead-in
 * text, a large headline, a divider, explanatory text, another divider and a close control, in
 * call order.
 */
package com.prinorel.quando.view.layout.client.appointment;

import android.content.Context;

import com.prinorel.quando.R;
import com.prinorel.quando.view.base.Splash;

public class WaitForFeedbackSplash extends Splash {
    public WaitForFeedbackSplash(Context context) {
        super(context, R.drawable.img_splash_attention);
        createSmallText("CFEEDBACK_SPLASH_WANT_TO");
        createLargeText("CFEEDBACK_SPLASH_GVE_FEEDBACK");
        createDivider();
        createSmallText("CFEEDBACK_SPLASH_TEXT");
        createDivider();
        createClose();
    }
}
