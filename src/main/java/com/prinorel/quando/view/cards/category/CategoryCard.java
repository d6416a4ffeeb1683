/*
 * Builds a card that shows a business category as a header image with a translucent gradient band
 * along the image's bottom edge, holding the category name and its business count. The constructor
 * creates the image first and the texts second, because the band's layout params align to the
 * image's id. bind fills the image URL and both texts from a BusinessCategory, and setInnerAction
 * makes only the image clickable. The image, band, band params and bound category are protected so
 * CategoryListCard can move the band and read the category.
 */
package com.prinorel.quando.view.cards.category;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.business.BusinessCategory;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.Card;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.cards.components.CardImageView;

public class CategoryCard extends Card {
    /* * * * * * * * * * * *  *  *  *  *  *  *  *  *  *
     * FIELDS
     * * * * * * * * * * * *  *  *  *  *  *  *  *  */

    protected BusinessCategory category;
    /**
     * Created by CardDecorator and added to this card; it is final, so the alignment rule in
     * createTexts and in subclasses can rely on its id.
     */
    protected final CardImageView image;
    protected LinearLayout gradientLayout;
    private SuperTextView nameTxt, numTxt;
    protected RelativeLayout.LayoutParams gradientNormalParams;

    /* * * * * * * * * * * *  *  *  *  *  *  *  *  *  *
     * CONSTRUCTORS
     * * * * * * * * * * * *  *  *  *  *  *  *  *  */

    public CategoryCard(Context context) {
        super(context);
        setTitleTextKey("CHOME_CARDS_CATS");
        setActionTextKey("CHOME_CARDS_ALLCATS");

        // Must run before createTexts, which reads image.getId() for the ALIGN_BOTTOM rule.
        image = CardDecorator.addBusinessImageMainView(this);

        createTexts();
    }

    /* * * * * * * * * * * *  *  *  *  *  *  *  *  *  *
     * OVERRIDES
     * * * * * * * * * * * *  *  *  *  *  *  *  *  */

    @Override
    protected boolean isBusinessSide() {
        return false;
    }

    /* * * * * * * * * * * *  *  *  *  *  *  *  *  *  *
     * PUBLIC METHODS
     * * * * * * * * * * * *  *  *  *  *  *  *  *  */

    public void bind(BusinessCategory category) {
        this.category = category;

        // category must be non-null, since its getters are called on it directly.
        image.setImageUrl(category.getHeaderImage());
        nameTxt.setText(category.getName());
        // Appending an empty string turns the count into text, e.g. 12 becomes "12".
        numTxt.setText(category.getNumberOfBusinesses() + "");
    }

    public void setInnerAction(View.OnClickListener onClickListener) {
        // Feedback and the listener go on the image only, so taps elsewhere on the card are not
        // handled here.
        image.setFeedbackEnabled();
        image.setOnClickListener(onClickListener);
    }

    /* * * * * * * * * * * *  *  *  *  *  *  *  *  *  *
     * PRIVATE METHODS
     * * * * * * * * * * * *  *  *  *  *  *  *  */

    /**
     * Creates the card's texts
     */
    private void createTexts() {
        /* Wrapper */

        gradientLayout = new LinearLayout(getContext());
        gradientLayout.setOrientation(LinearLayout.VERTICAL);
        gradientLayout.setGravity(Gravity.RIGHT);
        gradientLayout.setPadding(Density.cdp(8), Density.cdp(8), Density.cdp(8), Density.cdp(8));
        // 0x0 is a fully transparent colour, so the band fades from clear to
        // AppColors.translucentHalf across its width.
        int[] colors = {0x0, AppColors.translucentHalf};
        // The direction flips with RTLUtils.isRTL(): RIGHT_LEFT starts transparent at the right
        // and darkens toward the left, and LEFT_RIGHT mirrors that.
        GradientDrawable gradientBg = new GradientDrawable(
                RTLUtils.isRTL() ? GradientDrawable.Orientation.LEFT_RIGHT : GradientDrawable.Orientation.RIGHT_LEFT,
                colors);
        CompatUtils.setBackground(gradientLayout, gradientBg);

        /* Name */

        nameTxt = new SuperTextView(getContext());
        // Each text is held to one line, so the band stays two lines tall plus its Density.cdp(8)
        // padding.
        nameTxt.setLines(1);
        nameTxt.setTextSizeColorTypeface(R.dimen.text75, Color.WHITE, R.raw.regular);
        nameTxt.setGravity(RTLUtils.start());
        gradientLayout.addView(nameTxt, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        /* Number */

        numTxt = new SuperTextView(getContext());
        numTxt.setLines(1);
        numTxt.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.light);
        numTxt.setGravity(RTLUtils.start());
        gradientLayout.addView(numTxt, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        /* Params and add to content */

        gradientNormalParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the band's bottom edge to the image's bottom edge; CategoryListCard swaps in other
        // params to raise it when the card is open.
        gradientNormalParams.addRule(RelativeLayout.ALIGN_BOTTOM, image.getId());
        addInnerView(gradientLayout, gradientNormalParams);
    }
}
