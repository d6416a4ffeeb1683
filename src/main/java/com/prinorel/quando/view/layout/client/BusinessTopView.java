/*
 * Builds the header of a business page: a full-width cover image, the circular logo near the
 * bottom end corner, and the business name and type in shadowed white text beside it. Its height
 * is fixed at construction from the screen width, and onMeasure enforces that height whatever the
 * parent offers. bind fills the image, logo and texts from a Business and can be called again to
 * show another one.
 */
package com.prinorel.quando.view.layout.client;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.Config;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.image.SuperImageView;

import org.apache.commons.lang3.StringUtils;

public class BusinessTopView extends RelativeLayout {
    private final int height;
    private SuperImageView image;
    private SuperImageView logo;
    private SuperTextView nameTxt;
    private SuperTextView typeTxt;

    public BusinessTopView(Context context) {
        super(context);
        int width = App.instance.getDimensionConfig().getScreenDimens().width;
        // Keeps the cover at the configured aspect ratio for the screen width, truncated to whole
        // pixels. For example, a 1080 px screen with an inverse ratio of 0.5 gives 540.
        height = (int) (Config.Consts.BUSINESS_BIGIMAGE_SIZE.inverseRatio() * width);
        // The image is added first so the logo and text, added later, are drawn above it. The logo
        // must exist before createNameType because the text block is anchored to its id.
        createImage(height);
        createLogo();
        createNameType();
        CompatUtils.setBackground(this, new LineBackgroundDrawable());
    }

    public void bind(Business business) {
        image.setImageUrl(business.getFirstCoverImageUrlOrDefault());
        logo.setImageUrl(business.getLogoUrl());
        // INVISIBLE rather than GONE keeps the logo's bounds, which the name block is aligned to,
        // so the text holds its position when there is no logo.
        logo.setVisibility(StringUtils.isBlank(business.getLogoUrl()) ? View.INVISIBLE
                : View.VISIBLE);
        nameTxt.setText(business.getName());
        typeTxt.setText(App.config.getDataHolder()
                .findBusinessType(business.getTypeId()).getName());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width fills the parent and height is exactly the image height plus one pixel, which
        // leaves a one-pixel strip below the cover.
        super.onMeasure(UIUtils.MeasureSpecMatchParent(widthMeasureSpec),
                UIUtils.MeasureSpecExactly(height + 1));
    }

    private void createImage(int height) {
        image = new SuperImageView(getContext());
        addView(image, ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    private void createLogo() {
        logo = new SuperImageView(getContext());
        logo.setId(CompatUtils.generateViewId());
        logo.setRoundBackground(true);
        logo.setBorderColor(AppColors.cyan);
        logo.setBorderWidth(4);
        logo.setCornerRadius(Density.cdp(56));
        // The logo is a 60 dp square pinned to the bottom end corner, 16 dp from both edges. The
        // end-based rule and margin follow the layout direction through RTLUtils.
        LayoutParams params = new LayoutParams(Density.cdp(60), Density.cdp(60));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RTLUtils.rlAlignParentEnd());
        params.bottomMargin = Density.cdp(16);
        RTLUtils.endMargin(params, Density.cdp(16));
        addView(logo, params);
    }

    private void createNameType() {
        LinearLayout nameType = new LinearLayout(getContext());
        nameType.setOrientation(LinearLayout.VERTICAL);
        nameType.setGravity(Gravity.CENTER_VERTICAL | RTLUtils.start());

        nameTxt = new SuperTextView(getContext());
        nameTxt.setTextSizeColorTypeface(R.dimen.text90, Color.WHITE, R.raw.regular);
        // The shadow keeps the white text readable over the cover. The name is limited to one line
        // with an ellipsis, while the type can wrap.
        nameTxt.setShadowLayer(10, 0, 3, Color.BLACK);
        nameTxt.setLines(1);
        nameTxt.setEllipsize(TextUtils.TruncateAt.END);
        nameTxt.setGravity(RTLUtils.start());
        nameType.addView(nameTxt);

        typeTxt = new SuperTextView(getContext());
        typeTxt.setGravity(RTLUtils.start());
        typeTxt.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);
        typeTxt.setShadowLayer(10, 0, 3, Color.BLACK);
        nameType.addView(typeTxt);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The block runs from the start edge up to the logo and is bounded by the logo's top and
        // bottom, so its vertical centring lines both texts up against the logo.
        params.addRule(RTLUtils.rlAlignParentStart());
        params.addRule(RelativeLayout.ALIGN_TOP, logo.getId());
        params.addRule(RelativeLayout.ALIGN_BOTTOM, logo.getId());
        params.addRule(RTLUtils.rlStartOf(), logo.getId());
        RTLUtils.startMargin(params, Density.cdp(34));
        addView(nameType, params);
    }
}
