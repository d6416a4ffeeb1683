/*
 * A card that shows a full-width background picture with a centred stack of icon, title and
 * subtitle over it. Its contents come entirely from the Type passed in. The constructor builds the
 * views and only then calls setDetails, so each card instance stays fixed to one Type. The
 * picture's height follows its measured width through the big-image ratio, and the card reports
 * itself as business-side.
 */
package com.prinorel.quando.view.layout.business.customers;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.Config;
import com.prinorel.quando.R;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.Card;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

import static com.prinorel.quando.config.Density.cdp;

class SpecialCard extends Card {
    private final SuperImageView image;
    private final LinearLayout inner;

    private SuperImageView centerImage;
    private SuperTextView subtitleTV;
    private SuperTextView titleTV;

    public SpecialCard(Context context, Type type) {
        super(context);

        // The card's built-in title and action are hidden, since this card places its own title
        // inside the centred group.
        setShowAction(false);
        setShowTitle(false);

        // Height is computed from the width given by the parent: inverseRatio() times the width.
        // For example, if inverseRatio() returned 0.5, a 1080px width would give an exact 540px
        // height. The width is then measured as match-parent.
        image = new SuperImageView(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int height = (int) (Config.Consts.BUSINESS_BIGIMAGE_SIZE.inverseRatio() * View.MeasureSpec.getSize(
                        widthMeasureSpec));
                super.onMeasure(UIUtils.MeasureSpecMatchParent(widthMeasureSpec),
                        UIUtils.MeasureSpecExactly(height));
            }
        };

        addView(image, -1, -2);

        inner = new LinearLayout(getContext());
        inner.setOrientation(LinearLayout.VERTICAL);
        inner.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The inner group is added through CardDecorator and centred in the parent, so it overlaps
        // the middle of the background picture.
        CardDecorator.addInnerView(this, inner, params);

        // The width is passed in, but the height is always 82dp, so this call makes an 82dp
        // square.
        createCenterImage(cdp(82));
        createTitle();
        createSubtitle();

        setDetails(type);
    }

    @Override
    protected boolean isBusinessSide() {
        return true;
    }

    private void createCenterImage(int width) {
        centerImage = new SuperImageView(getContext());
        inner.addView(centerImage, width, cdp(82));
    }

    private void createSubtitle() {
        subtitleTV = new SuperTextView(getContext());
        subtitleTV.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);

        // The black shadow keeps white text readable over the picture.
        subtitleTV.setShadowLayer(10.0f, 0.0f, 3.0f, Color.BLACK);
        inner.addView(subtitleTV, -2, -2);
    }

    private void createTitle() {
        titleTV = new SuperTextView(getContext());

        titleTV.setTextSizeColorTypeface(R.dimen.text90, Color.WHITE, R.raw.black);

        titleTV.setShadowLayer(10.0f, 0.0f, 3.0f, Color.BLACK);
        inner.addView(titleTV, -2, -2);
    }

    private void setDetails(Type type) {
        titleTV.setText(App.string(type.titleKey));
        subtitleTV.setText(App.string(type.subtitleKey));

        // Only the background picture is wrapped in touch feedback; the centre icon is set
        // directly.
        CompatUtils.setBackground(image,
                TouchFeedbackDrawable.create(CompatUtils.getDrawable(type.bgRes)));
        CompatUtils.setBackground(centerImage, type.icRes);
    }

    /**
     * Both types share the same subtitle key and differ only in artwork and title.
     */
    public enum Type {
        Birthday(
                R.drawable.img_bday_bg, R.drawable.img_bday_icon,
                "BCUSTOMERS_BIRTHDAY",
                "BCUSTOMERS_SEND_MAZAL"
        ),
        Anniversary(
                R.drawable.img_anniversary_bg, R.drawable.img_anniversary_icon,
                "BCUSTOMERS_ANNIVERSARY",
                "BCUSTOMERS_SEND_MAZAL"
        );
        final int bgRes;
        final int icRes;
        final String titleKey;
        final String subtitleKey;

        Type(int bgRes, int icRes, String titleKey, String subtitleKey) {
            this.bgRes = bgRes;
            this.icRes = icRes;
            this.titleKey = titleKey;
            this.subtitleKey = subtitleKey;
        }
    }


}
