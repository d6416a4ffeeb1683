/*
 * Builds the header panel of the business home screen in code: a blurred cover image, a menu icon,
 * the day and date, a divider, a greeting with a day/night icon, secondary info, an optional round
 * logo and a full-width action button. The constructor creates the children in a fixed order,
 * because each one's RelativeLayout rules point at the ids of views created earlier. bind fills in
 * the texts and icon, and bindTopImages loads the cover and logo from the current business in
 * App.config. The cover image is reloaded whenever its size changes, and its height always leaves
 * room for the action button below it.
 */
package com.prinorel.quando.view.layout.business.home;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.BActivityHome;
import com.prinorel.quando.presenter.BusinessHomePresenter;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.utils.image.ColorFilterFactory;
import com.prinorel.quando.utils.image.ImageUtils;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.CheckeredPattern;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.ActionButton;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;

class HomeTopView extends RelativeLayout {

    /**
     * Fixed width shared by the day and date texts, so both lines wrap at the same width.
     */
    private static final int DAY_WIDTH = Density.cdp(180);
    private final DatePresenter dp = new DatePresenter();
    private final BActivityHome activity;
    private SuperTextView dayText;
    private SuperTextView timeTxt;
    private View divider;
    private SuperTextView messageTxt;
    private SuperTextView infoTxt;
    private SuperImageView logo;
    private SuperImageView menuIcon;
    private SuperImageView sunIcon;
    private ActionButton action;
    private SuperImageView imageView;

    public HomeTopView(BActivityHome activity) {
        super(activity);
        this.activity = activity;
        // The image view at index 0 repaints this same color over the cover image, so the panel
        // looks alike with or without a cover.
        setBackgroundColor(AppColors.panelAlpha);
        // The image view is added first so it sits lowest in z-order, behind every other child.
        // The later create calls must stay in this order: each looks up ids of views made before
        // it, for example the divider needs timeTxt and the sun icon needs the divider.
        createImageView();
        createMenuIcon();
        createDayText();
        createTimeText();
        createDivider();
        createSunIcon();
        createMessageText();
        createInfoText();
        createLogoImage();
        createAction();
    }

    public void bind(String greeting, String mainText, String secondaryText, BusinessHomePresenter.GreetingTime greetingTime) {

        // The greeting and main text share one view, split by a newline. messageTxt allows at most
        // three lines.
        messageTxt.setText(greeting + "\n" + mainText);
        infoTxt.setText(secondaryText);

        int iconRes;
        if (greetingTime.equals(BusinessHomePresenter.GreetingTime.Day))
            iconRes = R.drawable.ic_moon;
        else
            iconRes = R.drawable.ic_sun;

        CompatUtils.setBackground(sunIcon, iconRes);

        // Both texts use today's date. The trailing comma joins the long day string to the date
        // shown beneath it.
        dayText.setText(dp.getLongStringForDate(LocalDate.now()) + ",");
        timeTxt.setText(dp.format(LocalDate.now()));
    }

    public void bindTopImages() {

        // The cover is reloaded here and also from the image view's size callback, so a later
        // resize still gets a blur keyed to the new size.
        setBlurredBackground2();

        // StringUtils.isBlank treats null, empty and whitespace-only URLs alike, so the logo is
        // hidden in each of those cases.
        if (StringUtils.isBlank(App.config.getBusinessManager().getBusinessUser().getBusiness().getLogoUrl()))
            logo.setVisibility(GONE);
        else {
            logo.setVisibility(VISIBLE);
            logo.setImageUrl(App.config.getBusinessManager().getBusinessUser().getBusiness().getLogoUrl());
        }
    }

    public View getMenuView() {
        return menuIcon;
    }

    public void setBlurredBackground2() {

        // Any earlier pending load into imageView is cancelled first, so an older result cannot
        // land after the checkered fallback or the newer request.
        Picasso.with(getContext()).cancelRequest(imageView);

        // With no cover URLs, the bitmap is cleared and the panel falls back to a checkered
        // background. Otherwise only the first URL is used.
        if (App.config.getBusinessManager().getBusinessUser().getBusiness().getCoverImageUrls().isEmpty()) {
            imageView.setImageBitmap(null);
            CompatUtils.setBackground(this, new CheckeredPattern());
        } else {
            String url = App.config.getBusinessManager().getBusinessUser().getBusiness().getCoverImageUrls().get(0);
            // The cached copy of the URL is dropped first, so the image is fetched again rather
            // than served from cache.
            Picasso.with(getContext()).invalidate(url);
            Picasso.with(getContext()).load(url).transform(new Transformation() {

                @Override
                public String key() {
                    // Picasso treats this key as part of the cached result's identity. Building it
                    // from the current size, for example "1080_540", means a resized view gets its
                    // own entry instead of reusing one made for an old size.
                    return imageView.getWidth() + "_" + imageView.getHeight();
                }

                @Override
                public Bitmap transform(Bitmap source) {
                    // The radius of 20 is passed to ImageUtils.stackBlur, and the blurred bitmap
                    // is what lands in imageView.
                    return ImageUtils.stackBlur(source, 20);
                }
            }).into(imageView, new Callback() {

                @Override
                public void onError() {
                    // On a failed load the panel shows the same checkered pattern used when there
                    // are no cover URLs.
                    CompatUtils.setBackground(HomeTopView.this, new CheckeredPattern());
                }

                @Override
                public void onSuccess() {
                    // The color filter and scale type are set only after a successful load. The
                    // error path leaves them unchanged.
                    ColorMatrix cm = new ColorMatrix();
                    ColorFilterFactory.adjustSaturation(cm, -100f);
                    imageView.setColorFilter(new ColorMatrixColorFilter(cm));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending cover load so Picasso does not deliver a bitmap to a view that is no
        // longer attached.
        Picasso.with(getContext()).cancelRequest(imageView);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the cover image above the action button. For example, a 300px-tall panel gives the
        // image 300 - ActionButton.AB_HEIGHT.
        ViewGroup.LayoutParams p = imageView.getLayoutParams();
        p.height = h - ActionButton.AB_HEIGHT;
        imageView.setLayoutParams(p);
    }

    /**
     * Rules come in (verb, subject) pairs, so the varargs count must be even, or rules[i + 1]
     * indexes past the array. A subject of -1 is RelativeLayout.TRUE for rules that take no
     * anchor. In width and height, -1 and -2 mean MATCH_PARENT and WRAP_CONTENT.
     */
    private RelativeLayout.LayoutParams buildLP(int width, int height, int... rules) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        for (int i = 0; i < rules.length; i += 2) {
            params.addRule(rules[i], rules[i + 1]);
        }
        return params;
    }

    private void createAction() {
        action = new ActionButton(getContext());
        action.setId(CompatUtils.generateViewId());
        action.setOnClickListener(v -> activity.clickMainAction());
        action.setText(App.string("BHOME_SEE_CALENDAR"));
        // Spans the full width under the info text. Its id is set so other views could anchor to
        // it.
        LayoutParams params = buildLP(-1, -2, BELOW, infoTxt.getId());
        params.topMargin = Density.cdp(16);
        addView(action, params);
    }

    private void createDayText() {
        dayText = new SuperTextView(getContext());
        dayText.setTextSizeColorTypeface(R.dimen.text100, Color.WHITE, R.raw.light);
        dayText.setGravity(RTLUtils.start());
        dayText.setId(CompatUtils.generateViewId());
        // Sits on the end side of the menu icon, with its top aligned to the icon. The negative
        // margin pulls the text up so its first line lines up with the icon.
        LayoutParams params = buildLP(DAY_WIDTH, -2, RTLUtils.rlEndOf(), menuIcon.getId(), ALIGN_TOP, menuIcon.getId());
        params.topMargin = Density.cdp(-4);
        addView(dayText, params);
    }

    private void createDivider() {
        // An invisible 1x1 view in the center of the parent, used only as an anchor for the
        // divider's end edge.
        View dummyCenter = new View(getContext());
        dummyCenter.setId(CompatUtils.generateViewId());
        dummyCenter.setVisibility(View.INVISIBLE);
        LayoutParams dumyParams = buildLP(1, 1, CENTER_IN_PARENT, -1);
        addView(dummyCenter, dumyParams);

        divider = new View(getContext());
        divider.setId(CompatUtils.generateViewId());
        divider.setBackgroundColor(Color.WHITE);
        // Anchoring the start to the menu icon's end and the end to the center anchor stretches
        // the divider from beside the icon to the middle of the panel.
        LayoutParams params = buildLP(-2, 1, RTLUtils.rlEndOf(), menuIcon.getId(), BELOW, timeTxt.getId(),
                RTLUtils.rlStartOf(), dummyCenter.getId());
        params.topMargin = Density.cdp(8);
        params.bottomMargin = Density.cdp(16);
        addView(divider, params);
    }

    private void createImageView() {
        imageView = new SuperImageView(getContext()) {

            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                // Paints the translucent panel color over the drawn bitmap, tinting the blurred
                // cover.
                canvas.drawColor(AppColors.panelAlpha);
            }

            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                // Reloads the cover on every size change, since the transformation key depends on
                // width and height.
                setBlurredBackground2();
            }
        };
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added with MATCH_PARENT width. The outer onSizeChanged later sets its height.
        addView(imageView, -1, -2);
    }

    private void createInfoText() {
        infoTxt = new SuperTextView(getContext());
        infoTxt.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey6, R.raw.regular);
        // At most two lines, ending in an ellipsis when longer. End padding keeps the text off the
        // panel's edge.
        infoTxt.setMaxLines(2);
        infoTxt.setGravity(RTLUtils.start());
        infoTxt.setId(CompatUtils.generateViewId());
        infoTxt.setEllipsize(TextUtils.TruncateAt.END);
        RTLUtils.setPadding(infoTxt, 0, 0, Density.cdp(12), 0);
        LayoutParams params = buildLP(-1, -2, RTLUtils.rlEndOf(), menuIcon.getId(), BELOW, messageTxt.getId());
        addView(infoTxt, params);
    }

    private void createLogoImage() {
        logo = new SuperImageView(getContext());
        logo.setRoundBackground(true);
        logo.setBorderColor(AppColors.cyan);
        logo.setBorderWidth(4);
        logo.setCornerRadius(Density.cdp(74));
        // Pinned to the top end corner. No id is set, so no other view anchors to the logo.
        LayoutParams params = buildLP(Density.cdp(74), Density.cdp(74), RTLUtils.rlAlignParentEnd(), -1, ALIGN_PARENT_TOP, -1);
        params.leftMargin = params.rightMargin = Density.cdp(12);
        params.topMargin = Density.cdp(16);
        addView(logo, params);
    }

    private void createMenuIcon() {
        menuIcon = new SuperImageView(getContext());
        menuIcon.setId(CompatUtils.generateViewId());
        // Opens the drawer on the layout's start side, which follows RTL direction.
        menuIcon.setOnClickListener(v -> activity.openDrawer(RTLUtils.start()));
        CompatUtils.setBackground(menuIcon, R.drawable.ic_circle_menu);
        LayoutParams params = buildLP(Density.cdp(32), Density.cdp(32), RTLUtils.rlAlignParentStart(), -1, ALIGN_PARENT_TOP, -1);
        params.leftMargin = params.rightMargin = Density.cdp(8);
        params.topMargin = Density.cdp(16);
        addView(menuIcon, params);
    }

    private void createMessageText() {
        messageTxt = new SuperTextView(getContext());
        messageTxt.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);
        messageTxt.setMaxLines(3);
        messageTxt.setGravity(RTLUtils.start());
        messageTxt.setId(CompatUtils.generateViewId());
        RTLUtils.setPadding(messageTxt, 0, 0, Density.cdp(12), 0);
        // Top-aligned with the sun icon, which sits below the divider, so the greeting starts
        // level with the icon.
        LayoutParams params = buildLP(-1, -2, RTLUtils.rlEndOf(), menuIcon.getId(), ALIGN_TOP, sunIcon.getId());
        params.topMargin = Density.cdp(-4);
        addView(messageTxt, params);
    }

    private void createSunIcon() {
        sunIcon = new SuperImageView(getContext());
        sunIcon.setId(CompatUtils.generateViewId());
        // Placed at the parent's start edge under the divider. The divider must already exist.
        LayoutParams params = buildLP(Density.cdp(18), Density.cdp(18), RTLUtils.rlAlignParentStart(), -1, BELOW, divider.getId());
        params.leftMargin = params.rightMargin = Density.cdp(12);
        addView(sunIcon, params);
    }

    private void createTimeText() {
        timeTxt = new SuperTextView(getContext());
        timeTxt.setTextSizeColorTypeface(R.dimen.text140, Color.WHITE, R.raw.light);
        timeTxt.setGravity(RTLUtils.start());
        timeTxt.setId(CompatUtils.generateViewId());
        LayoutParams params = buildLP(DAY_WIDTH, -2, RTLUtils.rlEndOf(), menuIcon.getId(), BELOW, dayText.getId());
        // Sits below the day text, with a negative margin that tightens the gap between the two
        // lines.
        params.topMargin = Density.cdp(-6);
        addView(timeTxt, params);
    }
}
