/*
 * Static header holding the localized no-nearby messages. It stacks a centred icon, a bold title
 * and a wrapped explanation, and ends with a thin divider. It takes no data and has no click
 * handling, so everything is fixed at construction.
 */
package com.prinorel.quando.view.layout.client.businesslist;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.image.SuperImageView;

class NoNearbyHeader extends LinearLayout {
    public NoNearbyHeader(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        // Bottom padding is 8 cdp against 4 cdp on the other sides, leaving more room under the
        // divider.
        setPadding(Density.cdp(4), Density.cdp(4), Density.cdp(4), Density.cdp(8));

        // These calls run in the top-to-bottom order of the children.
        createIcon();
        createText1();
        createText2();
        createLine();
    }

    private void createIcon() {
        SuperImageView icon = new SuperImageView(getContext());
        LayoutParams params = new LayoutParams(Density.cdp(30), Density.cdp(30));
        CompatUtils.setBackground(icon, R.drawable.img_biz_list_no_nearby);
        addView(icon, params);
    }

    private void createLine() {
        View v = new View(getContext());
        v.setBackgroundColor(AppColors.grey6);
        // Height 1 is in raw pixels, not cdp, so the line stays a hairline at every density.
        addView(v, LayoutParams.MATCH_PARENT, 1);
    }

    private void createText1() {
        SuperTextView text1 = new SuperTextView(getContext());
        text1.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey5, R.raw.bold);
        text1.setText(App.string("CSEARCHRESULTS_NO_NEARBY_1"));
        // 20 cdp side padding keeps the centred text off the edges.
        text1.setPadding(Density.cdp(20), 0, Density.cdp(20), 0);
        text1.setGravity(Gravity.CENTER);
        addView(text1, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private void createText2() {
        SuperTextView text2 = new SuperTextView(getContext());
        text2.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey5, R.raw.regular);
        text2.setText(App.string("CSEARCHRESULTS_NO_NEARBY_2"));
        text2.setPadding(Density.cdp(20), Density.cdp(2), Density.cdp(20), Density.cdp(8));
        // No line limit, so the explanation wraps onto as many lines as it needs.
        text2.setMaxLines(Integer.MAX_VALUE);
        text2.setGravity(Gravity.CENTER);
        addView(text2, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
