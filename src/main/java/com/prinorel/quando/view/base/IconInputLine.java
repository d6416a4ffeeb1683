/*
 * Input row that shows an icon on the label text view inherited from InputLine. The icon is an
 * 18-unit density-scaled square by default, sits 12 units from the text, and goes on the
 * reading-direction start side through RTLUtils.
 */
package com.prinorel.quando.view.base;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;

public class IconInputLine extends InputLine {

    private final static int DEFAULT_ICON_SIZE = Density.cdp(18);

    public IconInputLine(Context context, String textKey, int iconRes) {
        super(context, textKey);
        txt.setCompoundDrawablePadding(Density.cdp(12));
        setIcon(iconRes, IconInputLine.DEFAULT_ICON_SIZE);
    }

    public void setIcon(int iconRes, int iconSize) {
        // A zero resource id clears all four compound drawable slots instead of loading an icon.
        if (iconRes==0) {
            txt.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable icon = CompatUtils.getDrawable(iconRes);
            icon.setBounds(0, 0, iconSize, iconSize);
            RTLUtils.setCompoundDrawables(txt, icon, null, null, null);
        }

    }
}
