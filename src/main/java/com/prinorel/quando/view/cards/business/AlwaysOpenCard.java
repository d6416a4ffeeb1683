/*
 * Builds a fixed card that tells the user a business is open around the clock, with nothing to
 * bind per business. The constructor hides the card action, sets a localized title key, then
 * assembles a horizontal row that is aware of right-to-left layout, holding an icon and a two-line
 * text block, and hands that row to CardDecorator as the card's inner view. createInner must run
 * before addInnerView, and inside it createImage and createTexts must run after inner is assigned,
 * since both add into it.
 */
package com.prinorel.quando.view.cards.business;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.Card;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.image.SuperImageView;

public class AlwaysOpenCard extends Card {

    private LinearLayout inner;

    public AlwaysOpenCard(Context context) {
        super(context);
        setShowAction(false);
        setTitleTextKey("CBIZPROFILE_OPENHOURS");
        createInner();
        CardDecorator.addInnerView(this, inner);
    }

    @Override
    protected boolean isBusinessSide() {
        return false;
    }

    private void createImage(){
        SuperImageView image = new SuperImageView(getContext());
        CompatUtils.setBackground(image, R.drawable.img_always_open);
        // Added before the text block, so the icon comes first in the row.
        inner.addView(image, Density.cdp(52), Density.cdp(52));
    }

    private void createInner(){
        inner = new HorizontalRTLLinearLayout(getContext());
        inner.setGravity(Gravity.CENTER_VERTICAL);
        inner.setPadding(Density.cdp(16), Density.cdp(8), Density.cdp(16), Density.cdp(8));
        createImage();
        createTexts();
    }

    private void createTexts(){
        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);

        SuperTextView title = new SuperTextView(getContext());
        title.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey2, R.raw.regular);
        title.setText(App.string("CBIZPROFILE_OPEN"));
        title.setGravity(RTLUtils.start());
        // -1 and -2 are match_parent width and wrap_content height, so start gravity aligns each
        // line to the reading start edge.
        texts.addView(title, -1, -2);

        SuperTextView subtitle = new SuperTextView(getContext());
        subtitle.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);
        subtitle.setText(App.string("CBIZPROFILE_ALLDAY"));
        subtitle.setGravity(RTLUtils.start());
        texts.addView(subtitle, -1, -2);

        // Width 0 with weight 1 lets the text block take all horizontal space left after the icon.
        inner.addView(texts, new LinearLayout.LayoutParams(0, -2, 1f));
    }
}
