/*
 * Provides an AnimatingActionButton variant whose background color comes from AppColors.fbBlue
 * through the getBackgroundColor override. Both constructors forward to the superclass and then
 * force full opacity with setAlpha(1).
 */
package com.prinorel.quando.view.impl;

import android.content.Context;

import com.prinorel.quando.config.AppColors;

public class FacebookActionButton extends AnimatingActionButton
{
    public FacebookActionButton(Context context)
    {
        super(context);

        setAlpha(1);
    }

    public FacebookActionButton(Context context,  int animateFromBottomOnCreate)
    {
        super(context, animateFromBottomOnCreate);

        setAlpha(1);
    }

    @Override
    protected int getBackgroundColor()
    {
        return AppColors.fbBlue;
    }
}
