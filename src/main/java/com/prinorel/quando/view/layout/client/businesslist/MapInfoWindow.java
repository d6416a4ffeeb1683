/*
 * Small card for a map marker's info window, with a business name line over a distance line that
 * carries a tiny location icon. Both text views are built once in the constructor, and bind fills
 * them for a given business and location, so it may be called again to reuse the same card.
 */
package com.prinorel.quando.view.layout.client.businesslist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.presenter.BusinessDistancePresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;

public class MapInfoWindow extends LinearLayout {
    private SuperTextView name;
    private SuperTextView distance;

    public MapInfoWindow(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(Density.cdp(4), Density.cdp(4), Density.cdp(4), Density.cdp(4));
        setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);

        createTexts();

        // Minimums of 42 by 150 cdp keep the card from shrinking around a short name.
        setMinimumHeight(Density.cdp(42));
        setMinimumWidth(Density.cdp(150));
    }

    public void bind(Business business, Location location) {
        // A new presenter is made on each call; getMapInfoString builds the distance text from
        // location, with " | " and ", " passed as separators.
        BusinessDistancePresenter presenter = new BusinessDistancePresenter(business);
        distance.setText(presenter.getMapInfoString(location, " | ", ", "));
        name.setText(business.getName());
    }

    private void createTexts() {
        name = new SuperTextView(getContext());
        // The name stays on one line and is cut with an ellipsis.
        name.setMaxLines(1);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey2, R.raw.regular);
        name.setGravity(RTLUtils.start());
        addView(name, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        distance = new SuperTextView(getContext());
        distance.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey2, R.raw.regular);
        distance.setGravity(RTLUtils.start());

        Drawable icon = CompatUtils.getDrawable(R.drawable.ic_tiny_location);
        // The icon needs explicit bounds; 6 by 6 cdp keeps it small beside the distance text.
        icon.setBounds(0, 0, Density.cdp(6), Density.cdp(6));

        distance.setCompoundDrawablePadding(Density.cdp(4));
        RTLUtils.setCompoundDrawables(distance, icon, null, null, null);

        addView(distance, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
