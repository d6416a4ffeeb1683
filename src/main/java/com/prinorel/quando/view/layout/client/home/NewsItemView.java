/*
 * Builds one row of the home news feed. The row has a vertical column holding the message and
 * timestamp, followed by a small avatar frame whose status badge overlaps the avatar's top start
 * corner. The constructor creates every child view once, and bind then fills them from a NewsItem.
 * In bind, the item type picks the badge icon and whether the avatar loads the business image or
 * the user image, and the business and user names are made bold inside the presented message.
 */
package com.prinorel.quando.view.layout.client.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.NewsItem;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.presenter.NewsItemPresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.base.format.CustomTypefaceSpan;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

class NewsItemView extends HorizontalRTLLinearLayout {
    //==============================================================================================
    // System
    //==============================================================================================
    public NewsItemView(Context context) {
        super(context);

        // The line drawable is wrapped in touch feedback so the whole row reacts to presses.
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));

        // Sizes go through Density.cdp, so 56 here is a scaled unit rather than raw pixels.
        setMinimumHeight(Density.cdp(56));

        // Padding
        RTLUtils.setPadding(this, Density.cdp(8), Density.cdp(8), Density.cdp(8), Density.cdp(8));

        // Top gravity keeps the avatar level with the first text line when the message wraps to
        // two lines. The texts are added before the image, and that order sets their order in the
        // row.
        setGravity(Gravity.TOP);

        // Add text
        createTexts();
        // Add image
        createImage();
    }

    //==============================================================================================
    // Bind and set Views
    //==============================================================================================

    //----------------------------------------------------------------------------------------------
    // Elements
    //----------------------------------------------------------------------------------------------
    private SuperImageView mainImage;
    /**
     * Small badge drawn over mainImage; its background, not its image, shows the item type.
     */
    private SuperImageView secondImage;
    /**
     * Presented message, capped at two lines, with names set in bold.
     */
    private SuperTextView text;
    /**
     * Relative time of the item, shown after a clock icon.
     */
    private SuperTextView timestamp;

    //----------------------------------------------------------------------------------------------
    // UI
    //----------------------------------------------------------------------------------------------
    public void bind(NewsItem object) {
        // Main image
        mainImage.setBorderColor(AppColors.cyan);

        // Images
        switch(object.type) {
            // Comment, Heart, BrokenHeart, HappyHour and the default case load businessImageUrl,
            // while the two user-related types load userImage.
            case Comment:
                CompatUtils.setBackground(secondImage, R.drawable.ic_feed_comment);
                mainImage.setImageUrl(object.businessImageUrl);
                break;
            case Heart:
                CompatUtils.setBackground(secondImage, R.drawable.ic_feed_like);
                mainImage.setImageUrl(object.businessImageUrl);
                break;
            case BrokenHeart:
                CompatUtils.setBackground(secondImage, R.drawable.ic_feed_dislike);
                mainImage.setImageUrl(object.businessImageUrl);
                break;
            // NewFacebookUser falls through, so it shares the Facebook badge and the user avatar
            // with NewUserFavorite.
            case NewFacebookUser:
            case NewUserFavorite:
                CompatUtils.setBackground(secondImage, R.drawable.ic_feed_fb);
                mainImage.setImageUrl(object.userImage);
                break;
            case HappyHour:
                CompatUtils.setBackground(secondImage, R.drawable.ic_feed_happy);
                mainImage.setImageUrl(object.businessImageUrl);
                // Overrides the cyan border set at the top of bind, so only HappyHour rows get a
                // magenta ring.
                mainImage.setBorderColor(AppColors.magenta);
                break;
            // Any type not listed above gets the joined badge.
            default:
                CompatUtils.setBackground(secondImage, R.drawable.ic_feed_joined);
                mainImage.setImageUrl(object.businessImageUrl);
                break;
        }

        // Text
        text.setText(new NewsItemPresenter().present(object));
        // Set bold font to the business name and the user name, in the text
        UIUtils.setSpanAroundSubstring(text, object.businessName, new CustomTypefaceSpan(R.raw.bold));
        // The spans go onto the text set just above, so these calls must stay after setText.
        UIUtils.setSpanAroundSubstring(text, object.userName, new CustomTypefaceSpan(R.raw.bold));

        // Timestamp
        timestamp.setText(new DatePresenter().presentTimeStamp(object.timestamp));
    }

    private void createImage() {
        FrameLayout imageFrame = new FrameLayout(getContext());
        // -2 is WRAP_CONTENT, so the frame takes the size of the 32 cdp avatar.
        addView(imageFrame, -2, -2);

        // Main image
        mainImage = new SuperImageView(getContext());
        // The corner radius equals the 32 cdp side length of the view.
        mainImage.setCornerRadius(Density.cdp(32));
        mainImage.setRoundBackground(true);
        // The border width is passed unscaled, unlike the other sizes in this row.
        mainImage.setBorderWidth(2);
        imageFrame.addView(mainImage, Density.cdp(32), Density.cdp(32));

        // Status image
        secondImage = new SuperImageView(getContext());
        // The badge is added after mainImage, so it draws on top, 12 by 12 cdp at the top start
        // corner.
        imageFrame.addView(secondImage, new FrameLayout.LayoutParams(Density.cdp(12), Density.cdp(12), Gravity.TOP | RTLUtils.start()));
    }

    private void createTexts() {
        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(Density.cdp(8), 0, Density.cdp(8), 0);
        texts.setGravity(Gravity.CENTER_VERTICAL);

        // Text
        text = new SuperTextView(getContext());
        // Uses a larger text size and a different grey than the timestamp.
        text.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey1, R.raw.regular);

        text.setMaxLines(2);
        text.setPadding(0, 0, Density.cdp(8), 0);

        text.setGravity(RTLUtils.start());

        // -1 is MATCH_PARENT width, and -2 is WRAP_CONTENT height.
        texts.addView(text, -1, -2);

        // Timestamp
        timestamp = new SuperTextView(getContext());
        timestamp.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey6, R.raw.regular);

        timestamp.setMaxLines(1);

        timestamp.setGravity(RTLUtils.start());
        timestamp.setPadding(0, 0, Density.cdp(8), 0);
        texts.addView(timestamp, -1, -2);

        timestamp.setCompoundDrawablePadding(Density.cdp(4));
        Drawable watchIcon = CompatUtils.getDrawable(R.drawable.ic_feed_timestamp);
        // Compound drawables need explicit bounds, so the icon is drawn at 8 by 8 cdp.
        watchIcon.setBounds(0, 0, Density.cdp(8), Density.cdp(8));
        // The icon goes in the start slot, before the time text.
        RTLUtils.setCompoundDrawables(timestamp, watchIcon, null, null, null);

        // Zero width with weight 1 gives the column all the width left after the avatar frame.
        addView(texts, new LinearLayout.LayoutParams(0, -2, 1));
    }
}
