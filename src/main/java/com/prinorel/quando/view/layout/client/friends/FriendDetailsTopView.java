/*
 * Header of the friend details screen. It shows a full-width cover image, a gradient that darkens
 * its lower half, a round profile picture with a Facebook badge at the bottom end corner, and the
 * name and join date at the bottom start. The constructor order matters: the gradient is added
 * after the image so it draws over it. The logo frame is created before the name block because the
 * name block is laid out relative to the frame's generated id. `onMeasure` forces the view's
 * height from the cover-image height computed at construction.
 */
package com.prinorel.quando.view.layout.client.friends;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.Config;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.FacebookFriendProfile;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.utils.image.ColorFactory;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.image.SuperImageView;

class FriendDetailsTopView extends RelativeLayout {
    /**
     * Cover-image height, fixed at construction from the screen width.
     */
    private final int height;
    private View gradientView;
    private SuperImageView image;
    private SuperTextView nameTxt;
    private SuperTextView typeTxt;
    private SuperImageView logo;
    private FrameLayout imageFrame;

    public FriendDetailsTopView(Context context) {
        super(context);
        int width = App.instance.getDimensionConfig().getScreenDimens().width;
        // The product of the image-size inverse ratio and the screen width, truncated to int. For
        // example, 0.5 × 1080 gives 540px.
        height = (int) (Config.Consts.BUSINESS_BIGIMAGE_SIZE.inverseRatio() * width);
        createImage(height);
        createGradient();
        createLogo();
        createNameType();
        // The line background is set last, as the view's own background behind the children.
        CompatUtils.setBackground(this, new LineBackgroundDrawable());
    }

    public void bind(FacebookFriendProfile friendProfile) {
        image.setImageUrl(friendProfile.getCoverImageOrDefault());
        logo.setImageUrl(friendProfile.getUserImageOrDefault());
        nameTxt.setText(friendProfile.getUserFullName());
        typeTxt.setText(App.string("CFRIEND_INFO_JOINED_QUANDO") + " " + new DatePresenter().format(friendProfile.getJoinedQuando().toLocalDate()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width fills the parent. Height is exactly `height + 1`, one pixel taller than the cover
        // image.
        super.onMeasure(UIUtils.MeasureSpecMatchParent(widthMeasureSpec), UIUtils.MeasureSpecExactly(height + 1));
    }

    private void createGradient() {
        gradientView = new View(getContext());
        // The three stops are spread evenly. The view stays transparent down to the middle and
        // then fades to 75%-opaque black at the bottom.
        int[] colors = new int[3];
        colors[0] = Color.TRANSPARENT;
        colors[1] = Color.TRANSPARENT;
        colors[2] = ColorFactory.setAlpha(Color.BLACK, 0.75f);
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        CompatUtils.setBackground(gradientView, background);
        // -1 is MATCH_PARENT, so the gradient covers the whole header.
        addView(gradientView, -1, -1);
    }

    private void createImage(int height) {
        image = new SuperImageView(getContext());
        // Full width at the computed height; later children are positioned over it.
        addView(image, -1, height);
    }

    private void createLogo() {
        imageFrame = new FrameLayout(getContext());
        logo = new SuperImageView(getContext());
        // The corner radius is as large as the 56dp picture, rounding it, with a 4-unit cyan
        // border.
        logo.setCornerRadius(Density.cdp(56));
        logo.setBorderColor(AppColors.cyan);
        logo.setRoundBackground(true);
        logo.setBorderWidth(4);
        // The generated id lets `createNameType` place the name block to the start of this frame.
        imageFrame.setId(CompatUtils.generateViewId());
        imageFrame.addView(logo, Density.cdp(56), Density.cdp(56));
        SuperImageView imageFB = new SuperImageView(getContext());
        CompatUtils.setBackground(imageFB, R.drawable.ic_friend_fb);
        // 18dp Facebook badge in the frame's top-start corner, over the picture.
        imageFrame.addView(imageFB, new FrameLayout.LayoutParams(Density.cdp(18), Density.cdp(18), Gravity.TOP | RTLUtils.start()));
        // The 60dp frame is 4dp larger than the 56dp picture. It sits 8dp above the bottom and
        // 16dp from the end edge.
        LayoutParams layoutParams = new LayoutParams(Density.cdp(60), Density.cdp(60));
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RTLUtils.rlAlignParentEnd());
        layoutParams.bottomMargin = Density.cdp(8);
        RTLUtils.endMargin(layoutParams, Density.cdp(16));
        addView(imageFrame, layoutParams);
    }

    private void createNameType() {
        LinearLayout nameType = new LinearLayout(getContext());
        nameType.setOrientation(LinearLayout.VERTICAL);
        nameType.setGravity(RTLUtils.start());
        nameTxt = new SuperTextView(getContext());
        nameTxt.setTextSizeColorTypeface(R.dimen.text75, Color.WHITE, R.raw.regular);
        // Black shadow with radius 25, offset 3 down, under the white text.
        nameTxt.setShadowLayer(25, 0, 3, Color.BLACK);
        nameTxt.setMaxLines(2);
        // Names longer than two lines end with an ellipsis.
        nameTxt.setEllipsize(TextUtils.TruncateAt.END);
        nameTxt.setGravity(RTLUtils.start());
        nameType.addView(nameTxt, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        typeTxt = new SuperTextView(getContext());
        typeTxt.setGravity(RTLUtils.start());
        typeTxt.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        typeTxt.setShadowLayer(25, 0, 3, Color.BLACK);
        // The join line is fixed at one line.
        typeTxt.setLines(1);
        nameType.addView(typeTxt, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RTLUtils.rlAlignParentStart());
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = Density.cdp(12);
        // Keeps the name block to the start side of the picture, so long names wrap or ellipsize
        // instead of overlapping it.
        layoutParams.addRule(RTLUtils.rlStartOf(), imageFrame.getId());
        RTLUtils.startMargin(layoutParams, Density.cdp(34));
        addView(nameType, layoutParams);
    }
}
