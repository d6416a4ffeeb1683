/*
 * Header for one customer's details. It is a grey frame whose minimum height is derived from the
 * screen width. A full-size picture fills it, and a strip along the bottom with a side-to-side
 * gradient holds the name, a phone-and-address line and a label. The constructor creates the
 * gradient strip before the picture, then brings it to the front so it draws above. bind() fills
 * the texts, shows the label for customers of the app, and puts an icon after the name for
 * favourites of the current business.
 */
package com.prinorel.quando.view.layout.business.customers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.Config;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.image.SuperImageView;

import static com.prinorel.quando.config.Density.cdp;

class UserDetails extends FrameLayout {
    private LinearLayout gradientLayout;

    private SuperImageView image;

    private SuperTextView nameTV;
    private SuperTextView numAddressTV;
    private SuperTextView typeTV;

    /**
     * This initializer runs before the constructor body. Its bounds are set at the end of the
     * constructor, before any bind() can use it.
     */
    private final Drawable favIcon = CompatUtils.getDrawable(R.drawable.ic_client_regular);

    public UserDetails(Context context) {
        super(context);

        int screenWidth = App.instance.getDimensionConfig().getScreenDimens().width;
        // The same ratio as the card picture, applied to the full screen width. For example, with
        // width 1080 and inverseRatio() 0.5, the minimum height is 540.
        int height = (int) (Config.Consts.BUSINESS_BIGIMAGE_SIZE.inverseRatio() * screenWidth);
        setBackgroundColor(AppColors.grey2);
        setMinimumHeight(height);

        createGradient();

        createImage();
        createName();
        createNumAddress();
        createType();

        // The picture was added after the strip and would cover it; bringToFront moves the strip
        // to the top of the drawing order.
        gradientLayout.bringToFront();

        favIcon.setBounds(0, 0, cdp(18), cdp(18));
    }

    public void bind(User user) {
        nameTV.setText(user.getFullName());

        String numAddress = user.getPhoneNumber();
        // The address is appended only when it exists and is not empty. That gives "0521234567 |
        // Main St 5" instead of a trailing separator.
        if (user.getHomeAddress() != null && !user.getHomeAddress().isEmpty()) {
            numAddress += " | " + user.getHomeAddress().address;
        }

        numAddressTV.setText(numAddress);

        image.setImageUrl(user.getImageUrlOrDefault());
        // GONE removes the label's line entirely, so the strip shrinks for customers without the
        // flag.
        typeTV.setVisibility(user.isQuandoCustomer() ? VISIBLE : GONE);

        // The else branch clears all four compound drawables, so the icon from a previously bound
        // favourite does not stay.
        if (user.isFavorite(App.config.getBusinessManager().getBusinessId())) {
            RTLUtils.setCompoundDrawables(nameTV, null, null, favIcon, null);
        } else {
            nameTV.setCompoundDrawables(null, null, null, null);
        }
    }

    private void createGradient() {
        gradientLayout = new LinearLayout(getContext());
        gradientLayout.setOrientation(LinearLayout.VERTICAL);
        gradientLayout.setGravity(RTLUtils.start());
        gradientLayout.setPadding(cdp(8), cdp(8), cdp(8), cdp(8));

        // The strip fades from transparent to half-translucent. The orientation is flipped by
        // layout direction, so the darker side is always the start side where the text is aligned.
        int[] colors = {Color.TRANSPARENT, AppColors.translucentHalf};

        GradientDrawable gradient = new GradientDrawable(
                (RTLUtils.isRTL() ? GradientDrawable.Orientation.LEFT_RIGHT : GradientDrawable.Orientation.RIGHT_LEFT),
                colors);

        CompatUtils.setBackground(gradientLayout, gradient);

        addView(gradientLayout, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
    }

    private void createImage() {
        image = new SuperImageView(getContext());
        addView(image, -1, -1);
    }

    private void createName() {
        nameTV = new SuperTextView(getContext());
        nameTV.setGravity(RTLUtils.start());
        nameTV.setTextSizeColorTypeface(R.dimen.text75, Color.WHITE, R.raw.regular);
        nameTV.setCompoundDrawablePadding(cdp(8));

        nameTV.setShadowLayer(10.0f, 0.0f, 3.0f, Color.BLACK);
        gradientLayout.addView(nameTV, -2, -2);
    }

    private void createNumAddress() {
        numAddressTV = new SuperTextView(getContext());
        numAddressTV.setGravity(RTLUtils.start());
        numAddressTV.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        // Kept to one line so a long address cannot make the strip taller.
        numAddressTV.setSingleLine();

        numAddressTV.setShadowLayer(10.0f, 0.0f, 3.0f, Color.BLACK);
        gradientLayout.addView(numAddressTV, -2, -2);
    }

    private void createType() {
        typeTV = new SuperTextView(getContext());
        typeTV.setGravity(RTLUtils.start());
        typeTV.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);

        typeTV.setShadowLayer(10.0f, 0.0f, 3.0f, Color.BLACK);
        typeTV.setText(App.string("BCUSTOMERS_QUANDO_USER"));
        gradientLayout.addView(typeTV, -2, -2);
    }
}
