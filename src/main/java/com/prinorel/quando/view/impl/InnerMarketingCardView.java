/*
 * Renders a marketing card as a white FrameLayout: a full-width image underneath and, centered on
 * top of it, a vertical block holding a shadowed white title and subtitle. The constructor must
 * build inner before the title and subtitle, because both are added to it. Either bind method
 * loads the image URL and fills the texts. They differ only in where the title and the business
 * name substituted into the subtitle come from.
 */
package com.prinorel.quando.view.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.Config;
import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.marketing.MarketingCard;
import com.prinorel.quando.model.marketing.MarketingMessage;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.image.SuperImageView;

public class InnerMarketingCardView extends FrameLayout
{
    private SuperImageView image;
    private LinearLayout inner;
    private SuperTextView title;
    private SuperTextView subtitle;

    public InnerMarketingCardView(Context context)
    {
        super(context);

        setBackgroundColor(Color.WHITE);

        createImage();
        createInner();

        createTitle();
        createSubtitle();
    }

    /**
     * The title comes from App.string with the card's key. The business name is read through
     * App.config's business manager, from the current business user.
     */
    public void bind(MarketingCard card)
    {
        image.setImageUrl(card.cardImage);

        title.setText(App.string(card.cardTitleTransVal));

        subtitle.setText(App.stringReplace(card.cardSubtitleTransVal,
            App.config.getBusinessManager().getBusinessUser().getBusiness().getName()));
    }

    /**
     * The title is used as given and the business name comes from the message itself, so no
     * app-wide business state is read here.
     */
    public void bind(MarketingMessage message, String cardTitle)
    {
        image.setImageUrl(message.card.cardImage);

        title.setText(cardTitle);

        subtitle.setText(App.stringReplace(message.card.cardSubtitleTransVal, message.businessName));
    }

    public void createInner()
    {
        inner = new LinearLayout(getContext());
        inner.setOrientation(LinearLayout.VERTICAL);
        inner.setGravity(Gravity.CENTER);
        inner.setPadding(Density.cdp(12), Density.cdp(12), Density.cdp(12), Density.cdp(12));
        addView(inner, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER));
    }

    public void setTitleText(String string)
    {
        title.setText(string);
    }

    private void createImage()
    {
        // The height follows a fixed aspect: the screen width minus Density.cdp(12), multiplied by
        // BUSINESS_BIGIMAGE_SIZE.inverseRatio() and truncated by the int cast. For example, a
        // width of 1000 with a ratio of 0.5 gives 500. The view itself is still MATCH_PARENT wide;
        // the computed width only feeds the height.
        int imageWidth = App.instance.getDimensionConfig().getScreenDimens().width - Density.cdp(12);
        int imageHeight = (int) (Config.Consts.BUSINESS_BIGIMAGE_SIZE.inverseRatio() * imageWidth);

        image = new SuperImageView(getContext());
        addView(image, LayoutParams.MATCH_PARENT, imageHeight);
    }

    private void createSubtitle()
    {
        subtitle = new SuperTextView(getContext());
        subtitle.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);

        // A black shadow with radius 10, offset 3 downward, keeps the white text visible over
        // light parts of the image. The subtitle wraps to at most three lines, while the title
        // stays single-line.
        subtitle.setShadowLayer(10, 0, 3, Color.BLACK);
        subtitle.setMaxLines(3);

        inner.addView(subtitle, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private void createTitle()
    {
        title = new SuperTextView(getContext());
        title.setTextSizeColorTypeface(R.dimen.text90, Color.WHITE, R.raw.black);

        title.setShadowLayer(10, 0, 3, Color.BLACK);

        title.setSingleLine();
        inner.addView(title, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
