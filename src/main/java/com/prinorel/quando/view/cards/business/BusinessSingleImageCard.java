/*
 * Card that shows one remote image and nothing else. An anonymous FrameLayout fixes its own height
 * from its width, and the image fills it inside an equal margin on every side. The card's title
 * and action are hidden, so bind only has to load the image URL.
 */
package com.prinorel.quando.view.cards.business;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prinorel.quando.Config;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.cards.Card;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.image.SuperImageView;

public class BusinessSingleImageCard extends Card {

    private final SuperImageView image;

    public BusinessSingleImageCard(Context context) {
        super(context);

        FrameLayout frameLayout = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = View.MeasureSpec.getSize(widthMeasureSpec);
                // Height follows width through the configured inverse ratio; for example, a width
                // of 400 and a ratio of 0.5 give a height of 200. The frame is then measured as
                // exactly that height.
                int height = (int) (width * Config.Consts.BUSINESS_BIGIMAGE_SIZE.inverseRatio());
                super.onMeasure(UIUtils.MeasureSpecMatchParent(widthMeasureSpec), UIUtils.MeasureSpecExactly(height));
            }
        };
        image = new SuperImageView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // The same 8 cdp margin on all four sides insets the image evenly within the fixed-ratio
        // frame.
        int spacing = Density.cdp(8);
        layoutParams.rightMargin = spacing;
        layoutParams.leftMargin = spacing;
        layoutParams.topMargin = spacing;
        layoutParams.bottomMargin = spacing;
        frameLayout.addView(image, layoutParams);

        CardDecorator.addInnerView(this, frameLayout);
        // Only the inner image is shown, with no title or action row.
        setShowTitle(false);
        setShowAction(false);
    }

    public void bind(String url) {
        image.setImageUrl(url);
    }

    @Override
    protected boolean isBusinessSide() {
        return false;
    }
}
