/*
 * Shows the business's currently running promotion as a card. The card has a main business image,
 * a type icon and a side panel. The panel lists the day, the time range, a divider, the discount
 * and the services. The constructor builds these views once and puts a share icon on the title
 * bar. A touch listener forwards a finger lift inside the icon area to the listener, but only
 * after bind has stored a non-null promotion. bind hides the card for null and otherwise fills
 * each image and text from the promotion.
 */
package com.prinorel.quando.view.layout.business.happy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.presenter.IntervalPresenter;
import com.prinorel.quando.presenter.PromotionPresenter;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.Card;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.cards.PromotionCardListener;
import com.prinorel.quando.view.cards.components.CardImageView;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.HorizontalRTLTwoTextView;

import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class ActivePromtionCard extends Card {
    private final SuperImageView type;
    private final LinearLayout panel;
    private SuperTextView services;
    private SuperTextView day;
    private final CardImageView image;
    private SuperTextView time;
    private SuperTextView discount;
    /**
     * Last value passed to bind. The share touch handler reads it and ignores taps while it is
     * null.
     */
    private Promotion promotion;

    public ActivePromtionCard(Context context, PromotionCardListener listener) {
        super(context);
        setShowAction(false);
        setTitleColor(AppColors.magenta);
        setTitleTextKey("BHAPPY_CURRENT_PROMOTIONS");

        image = CardDecorator.addBusinessImageMainView(this);
        type = CardDecorator.addTypeIcon(this);
        panel = CardDecorator.addSidePanel(this);

        // These calls add children to the side panel one after another, so their order is the
        // top-to-bottom order: day, time, divider, discount, services.
        createDay();
        createTime();
        createLine();
        createDiscount();
        createServices();

        Drawable shareIcon = RTLUtils.flipIfNeeded(R.drawable.ic_share);
        // Explicit bounds make the icon draw at cdp(20) square. isInIcon also reads this width to
        // size the tap area.
        shareIcon.setBounds(0, 0, Density.cdp(20), Density.cdp(20));
        // The icon goes in the third drawable slot. isInIcon checks slot 0 first and falls back to
        // slot 2.
        RTLUtils.setCompoundDrawables(titleBar, null,null, shareIcon, null);
        // Returning true for every event consumes all touches on the title bar, so the view's own
        // touch handling never runs for it.
        titleBar.setOnTouchListener((v, event) -> {
            // Only the finger lift counts, so a press that starts on the icon and ends elsewhere
            // does not share.
            if (event.getAction() == MotionEvent.ACTION_UP && isInIcon(event) && promotion != null)
            {
                listener.clickSharePromotion(promotion);
            }
            return true;
        });
    }

    public void bind(Promotion promotion) {
        this.promotion = promotion;
        // The null promotion is still stored above, which also disables the share tap while
        // hidden.
        if (promotion == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            image.setImageUrl(promotion.getBusiness().getFirstCoverImageUrlOrDefault());
            type.setImageUrl(App.config.getDataHolder().findBusinessType(promotion.getBusiness().getTypeId()).getBaseIconUrl());
            day.setText(new DatePresenter().formatDayInWords(promotion.getInterval().getStart().toLocalDate()));
            time.setText(new IntervalPresenter().presentTimes(promotion.getInterval()));
            // The number is shown with a percent sign, e.g. 30 becomes "30%".
            discount.setText(promotion.getDiscountPercentage() + "%");

            // Services text comes from the presenter and is cut to two lines with an ellipsis by
            // createServices.
            services.setText(new PromotionPresenter().presentServices(promotion));
        }
    }

    @Override
    protected boolean isBusinessSide() {
        return true;
    }

    /**
     * The tap area is the icon width plus cdp(40), measured from the start edge in RTL and from
     * the end edge otherwise. Example: with the cdp(20) icon, w is cdp(20)+cdp(40); on a bar of
     * width W in LTR, a touch counts when x ≥ W − w.
     */
    protected boolean isInIcon(MotionEvent event) {
        float x = event.getX();
        int w;
        if (titleBar.getCompoundDrawables()[0] != null)
            w=titleBar.getCompoundDrawables()[0].getBounds().width()+Density.cdp(40);
        else
            w=titleBar.getCompoundDrawables()[2].getBounds().width()+Density.cdp(40);
        return RTLUtils.isRTL() ? (x <= w): (x >= titleBar.getWidth()-w);
    }

    private void createDay() {
        day = new SuperTextView(getContext());
        day.setTextSizeColorTypeface(R.dimen.text100, Color.WHITE, R.raw.regular);
        day.setGravity(RTLUtils.start());
        panel.addView(day, WRAP_CONTENT, WRAP_CONTENT);
    }

    private void createDiscount() {
        HorizontalRTLTwoTextView percentLine = new HorizontalRTLTwoTextView(getContext());
        // The left text is a fixed caption. Only the right text changes in bind.
        percentLine.getLeftTxt().setTextSizeColorTypeface(R.dimen.text50, AppColors.magenta, R.raw.regular);
        percentLine.getLeftTxt().setText(App.string("CPROMO_DISCOUNT"));

        percentLine.getRightTxt().setTextSizeColorTypeface(R.dimen.text140, AppColors.magenta, R.raw.regular);
        // The right text of the pair becomes the discount field that bind writes to.
        discount = percentLine.getRightTxt();

        // Full panel width lets the caption and value sit apart on one row.
        panel.addView(percentLine, FILL_PARENT, WRAP_CONTENT);
    }

    private void createLine() {
        View v = new View(getContext());
        v.setBackgroundColor(Color.WHITE);
        // A one-pixel-high white divider with cdp(6) above it separates the time from the discount
        // row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FILL_PARENT, 1);
        params.topMargin = Density.cdp(6);
        panel.addView(v, params);
    }

    private void createServices() {
        services = new SuperTextView(getContext());
        services.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        services.setGravity(RTLUtils.start());
        // Services are limited to two lines and cut with a trailing ellipsis.
        services.setLines(2);
        services.setEllipsize(TextUtils.TruncateAt.END);
        panel.addView(services, WRAP_CONTENT, WRAP_CONTENT);
    }

    private void createTime() {
        time = new SuperTextView(getContext());
        time.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        time.setGravity(RTLUtils.start());
        panel.addView(time, WRAP_CONTENT, WRAP_CONTENT);
    }

    /**
     * Only the main image gets this listener. Clicks on the panel or title bar are unaffected.
     */
    public void setInnerClickListener(View.OnClickListener listener) {
        image.setOnClickListener(listener);
    }

}
