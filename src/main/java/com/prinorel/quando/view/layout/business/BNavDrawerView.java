/*
 * Builds the business side drawer in code: a header with a cover image, a dimming overlay, a round
 * logo, and the name and phone, above a scrolling list with one clickable row for each
 * BusinessDrawerItem value. The constructor must run initTop before initList. That adds the header
 * as the first child of this vertical layout, and it creates the icon, image, name and phone
 * fields that bind later fills from a BusinessUser. Row clicks go back to the owning
 * BBaseActivityMainMenu through onClickDrawerItem.
 */
package com.prinorel.quando.view.layout.business;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenu;
import com.prinorel.quando.controller.activity.base.BusinessDrawerItem;
import com.prinorel.quando.model.business.BusinessUser;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.CheckeredPattern;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.layout.client.NavDrawerDivider;

import org.apache.commons.lang3.StringUtils;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class BNavDrawerView extends LinearLayout {
    private final BBaseActivityMainMenu baseMainMenu;
    private LinearLayout list;

    private SuperImageView icon, image;
    private SuperTextView name;
    private SuperTextView phone;

    public BNavDrawerView(BBaseActivityMainMenu baseMainMenu) {
        super(baseMainMenu);
        this.baseMainMenu = baseMainMenu;

        setOrientation(VERTICAL);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        // initTop must run first: it adds the header and creates the fields that bind writes to,
        // and initList then adds the scroll view beneath it.
        initTop();
        initList();
    }



    /**
     * A null user leaves the header as it is. The logo view is hidden when the business logo URL
     * is blank, and a blank URL never reaches setImageUrl. The cover image is set from
     * getFirstCoverImageUrlOrDefault for every non-null user.
     */
    public void bind(BusinessUser user) {
        if (user != null) {
            name.setText(user.getName());
            phone.setText(user.getPhone());
            if (StringUtils.isBlank(user.getBusiness().getLogoUrl())) {
                icon.setVisibility(GONE);
            } else {
                icon.setVisibility(VISIBLE);
                icon.setImageUrl(user.getBusiness().getLogoUrl());
            }
            image.setImageUrl(user.getBusiness().getFirstCoverImageUrlOrDefault());
        }
    }

    /**
     * Shows the item icon as the background drawable of a plain 19dp square with a 13dp end
     * margin. addItem calls this after createName, so the icon is the row's second child.
     */
    public void createIcon(BusinessDrawerItem item, LinearLayout line){
        //Icon
        ImageView icon = new ImageView(getContext());
        CompatUtils.setBackground(icon, CompatUtils.getDrawable(item.getIconResId()));
        LayoutParams iconLp = new LayoutParams(Density.cdp(19), Density.cdp(19));
        RTLUtils.endMargin(iconLp, Density.cdp(13));
        line.addView(icon, iconLp);
    }

    /**
     * The zero width with weight 1 lets the title take all the row width left after the icon's
     * 19dp and its 13dp margin.
     */
    public void createName(BusinessDrawerItem item, LinearLayout line, SuperTextView name) {
        //Name
        name.setText(App.string(item.getTitleKey()));
        name.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        name.setGravity(RTLUtils.start());
        line.addView(name, new LayoutParams(0, WRAP_CONTENT, 1.0f));
    }

    /**
     * Each row is a fixed 42dp high, with 10dp padding on every side and touch feedback over
     * grey2. The click lambda captures its own item, so each row reports the item it was built
     * for.
     */
    private void addItem(BusinessDrawerItem item) {
        HorizontalRTLLinearLayout line = new HorizontalRTLLinearLayout(getContext());
        CompatUtils.setBackground(line, TouchFeedbackDrawable.create(AppColors.grey2));
        line.setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);
        line.setPadding(Density.cdp(10), Density.cdp(10), Density.cdp(10), Density.cdp(10));

        SuperTextView name = new SuperTextView(getContext());

        createName(item, line, name);
        createIcon(item, line);

        line.setOnClickListener(v -> baseMainMenu.onClickDrawerItem(item));
        list.addView(line, LayoutParams.MATCH_PARENT, Density.cdp(42));
        // Items flagged with hasGapAfter get a full-width divider right after their row.
        if (item.hasGapAfter()){
            list.addView(new NavDrawerDivider(getContext()), MATCH_PARENT, WRAP_CONTENT);
        }
    }

    /**
     * The scroll view is added after the header with MATCH_PARENT height, so in this vertical
     * layout it takes the rest of the drawer. fillViewport stretches the list to at least the
     * visible height.
     */
    private void initList() {
        ScrollView scroll = new ScrollView(getContext());
        scroll.setFillViewport(true);
        addView(scroll, MATCH_PARENT, MATCH_PARENT);

        list = new LinearLayout(getContext());
        list.setOrientation(VERTICAL);
        list.setPadding(0, Density.cdp(12), 0, Density.cdp(12));
        scroll.setBackgroundColor(AppColors.grey2);

        // -1 is MATCH_PARENT for both width and height.
        scroll.addView(list, -1, -1);

        // Rows appear in the enum's declaration order, and each value gets exactly one row.
        for (BusinessDrawerItem item : BusinessDrawerItem.values()) addItem(item);
    }


    private void initTop() {
        FrameLayout top = new FrameLayout(getContext());
        // The checkered pattern is the frame's own background, so it shows wherever the cover
        // image draws nothing.
        CompatUtils.setBackground(top, new CheckeredPattern());
        image = new SuperImageView(getContext());
        top.addView(image, MATCH_PARENT, Density.cdp(148));
        View overlay = new View(getContext());
        overlay.setBackgroundColor(AppColors.panelAlpha);
        // The overlay has the same 148dp height as the image and sits above it, because children
        // of a FrameLayout draw in the order they are added.
        top.addView(overlay, MATCH_PARENT, Density.cdp(148));

        addView(top, MATCH_PARENT, WRAP_CONTENT);

        LinearLayout details = new HorizontalRTLLinearLayout(getContext());
        details.setPadding(Density.cdp(12), Density.cdp(24), Density.cdp(12), Density.cdp(24));
        details.setGravity(Gravity.CENTER_VERTICAL);
        // Gravity.BOTTOM pins the logo, name and phone block to the bottom edge of the 148dp
        // header.
        FrameLayout.LayoutParams detailsParams = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM);
        top.addView(details, detailsParams);

        icon = new SuperImageView(getContext());
        icon.setRoundBackground(true);
        icon.setBorderColor(AppColors.cyan);
        icon.setBorderWidth(2);
        // The corner radius matches the 38dp side of the view.
        icon.setCornerRadius(Density.cdp(38));
        details.addView(icon, Density.cdp(38), Density.cdp(38));

        LinearLayout namePhone = new LinearLayout(getContext());
        namePhone.setOrientation(VERTICAL);
        // Weight 1 with zero width lets the name and phone column fill the space beside the logo.
        details.addView(namePhone, new LayoutParams(0, WRAP_CONTENT, 1.0f));

        name = new SuperTextView(getContext());
        name.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);
        name.setGravity(RTLUtils.start());
        // White text with a black shadow of radius 10, shifted 3 down, the same as phone below.
        name.setShadowLayer(10, 0, 3, Color.BLACK);
        namePhone.addView(name, MATCH_PARENT, WRAP_CONTENT);


        phone = new SuperTextView(getContext());
        phone.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        phone.setGravity(RTLUtils.start());
        phone.setShadowLayer(10, 0, 3, Color.BLACK);
        namePhone.addView(phone, MATCH_PARENT, WRAP_CONTENT);

        //Intercept touches on top, so they don't go through the drawer
        top.setOnClickListener(v -> {
        });
    }
}
