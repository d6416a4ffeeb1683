/*
 * Checks, once AppHost has started the app from its manifest, that the colour constants, a
 * dimension, a raw font and a drawable all load through the app's own helpers. The text-size check
 * ties R.dimen.text60 to 15sp: the expected pixel size is 15 times the display's scaledDensity, so
 * at a scaledDensity of 2 the view must report 30 pixels, within 0.01.
 */
package com.prinorel.quando.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.prinorel.quando.App;
import com.prinorel.quando.AppHost;
import com.prinorel.quando.R;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.SystemUtils;
import com.prinorel.quando.view.base.SuperTextView;

import org.junit.Test;

/** The app, started from its manifest, reads the resources aapt packed, by the ids the code holds. */
public class AppResourcesTest extends AppHost {

    @Test
    public void appReadsItsColoursDimensFontsAndDrawables() {
        // Both statics must be set before the helpers below are called, because those helpers are
        // given only resource ids and no context.
        assertTrue(App.instance != null && App.config != null);
        assertEquals(0xFF3B5998, AppColors.fbBlue);
        assertEquals(0xFF333333, AppColors.grey1);

        SuperTextView text = new SuperTextView(App.instance);
        text.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey1, R.raw.bold);
        assertEquals(15 * App.instance.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
        assertEquals(AppColors.grey1, text.getCurrentTextColor());

        Typeface bold = SystemUtils.getTypfaceFromRes(R.raw.bold);
        assertNotNull(bold);
        // Comparing against Typeface.DEFAULT catches a lookup that handed back the default face
        // instead of the one read from R.raw.bold.
        assertNotSame(Typeface.DEFAULT, bold);

        Drawable logo = CompatUtils.getDrawable(R.drawable.ic_menu_biz);
        // A positive intrinsic width shows that the drawable was decoded with a real size.
        assertTrue(logo.getIntrinsicWidth() > 0);
    }
}
