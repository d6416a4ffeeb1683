/*
 * Splash screen layout: a FrameLayout holding only the app logo. The logo is shown at 247x65 cdp
 * and centered both ways.
 */
package com.prinorel.quando.view.layout;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;

public class ActSplashMainView extends FrameLayout {

    public ActSplashMainView(Context context) {
        super(context);

        createLogo();
    }

    private void createLogo() {
        ImageView v = new ImageView(getContext());
        v.setImageResource(R.drawable.img_splash_logo);

        // Gravity.CENTER keeps the logo centered whatever the screen size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Density.cdp(247), Density.cdp(65), Gravity.CENTER);

        addView(v, params);
    }

}
