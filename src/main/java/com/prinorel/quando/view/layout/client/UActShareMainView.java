/*
 * Builds a vertical list of share and rating rows, each made from a text key and an icon. Tapping
 * a row passes its Share value to the listener given at construction. Rows appear in constructor
 * order, with an 8cdp gap between the four share targets and the Like and Rate rows.
 */
package com.prinorel.quando.view.layout.client;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.view.base.DrawableTextIconLayout;

public class UActShareMainView extends LinearLayout {
    private final ShareListener listener;

    /**
     * The value a row reports to ShareListener when it is tapped.
     */
    public enum Share {
        Whatsapp,
        Facebook,
        Twitter,
        Email,
        Like,
        Rank
    }

    public UActShareMainView(Context context, ShareListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
        setBackgroundColor(AppColors.grey7);
        createShare(Share.Whatsapp, "CSPREAD_WHATSAPP", R.drawable.ic_circle_whatsapp);
        createShare(Share.Facebook, "CSPREAD_FACEBOOK", R.drawable.ic_circle_facebook);
        createShare(Share.Twitter, "CSPREAD_TWITTER", R.drawable.ic_circle_twitter);
        createShare(Share.Email, "CSPREAD_EMAIL", R.drawable.ic_circle_email);
        addView(new Space(getContext()), -1, Density.cdp(8));
        createShare(Share.Like, "CSPREAD_LIKEUS", R.drawable.ic_circle_fb_like);
        createShare(Share.Rank, "CSPREAD_RATEUS", R.drawable.ic_circle_rate);
    }

    private void createShare(Share what, String keyText, int resIcon) {
        DrawableTextIconLayout dtil = new DrawableTextIconLayout(getContext(), keyText, resIcon);
        // Each lambda captures its own what, so a row always reports the value it was created
        // with. The listener is dereferenced on click, so passing null makes the first tap throw.
        dtil.setOnClickListener(v -> listener.clickShare(what));
        addView(dtil);
    }

    /**
     * Implemented by the owner of this view to act on the chosen row.
     */
    public interface ShareListener {
        void clickShare(Share what);
    }
}
