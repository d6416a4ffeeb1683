/*
 * Styles a text view as a small action button with white text, a cyan touch-feedback background
 * and an optional Density.cdp(12) icon beside a localised label. Every constructor leads into the
 * Drawable form, which sets icon and text only when both are given. Otherwise, setIconText can be
 * called later.
 */
package com.prinorel.quando.view.cards.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.Gravity;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;

public class CardActionButton extends SuperTextView {

    public CardActionButton(Context context) {
        // A null icon and key skip setIconText, so the button has no label until one is set.
        this(context, null, null);
    }

    public CardActionButton(Context context, @DrawableRes int iconId, String textKey) {
        this(context, CompatUtils.getDrawable(iconId), textKey);
    }

    public CardActionButton(Context context, Drawable icon, String textKey) {
        super(context);
        setPadding(Density.cdp(8), 0, Density.cdp(8), 0);
        setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        // getBackgroundColor is called during construction, so a subclass override must not depend
        // on that subclass's own fields, which are not yet set.
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(getBackgroundColor()));
        setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);
        if (icon != null && textKey != null)
            setIconText(icon, textKey);
    }

    public void setIconText(Drawable icon, String textKey) {
        // The icon must be non-null here, and it gets explicit bounds before it is attached.
        icon.setBounds(0, 0, Density.cdp(12), Density.cdp(12));
        RTLUtils.setCompoundDrawables(this, null, null, icon, null);
        // textKey is resolved through App.string rather than shown as given.
        setText(App.string(textKey));
    }

    public void setIconText(int iconId, String textKey) {
        setIconText(CompatUtils.getDrawable(iconId), textKey);
    }

    protected int getBackgroundColor() {
        return AppColors.cyan;
    }
}
