/*
 * One appointment card in the business day agenda: a white rounded card with a shadow. It holds,
 * in this order, a column of times with small paid and feedback icons, a weighted column of up to
 * three text lines, and a 32dp image. The constructor builds every child view once. bind then
 * fills them from an AgendaAppointmentPresenter made from the appointment and the search date, and
 * resets each visibility, color and background, so one item can be rebound to another appointment.
 * Pending or overlapping appointments turn red, and promotions get a magenta border and a tiled
 * background.
 */
package com.prinorel.quando.view.layout.business.agenda;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.calendar.BusinessAgendaCalendarItem;
import com.prinorel.quando.presenter.AgendaAppointmentPresenter;
import com.prinorel.quando.utils.image.ColorFactory;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.components.RoundRectDrawableWithShadow;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;

class DayAptItem extends FrameLayout {
    /**
     * All content lives in this inner row. The outer frame carries only the shadowed card
     * background, so the touch feedback on inner is drawn inside the shadow.
     */
    final LinearLayout inner = new HorizontalRTLLinearLayout(getContext());
    private SuperImageView image;
    private SuperTextView fromTimeTV;
    private SuperTextView toTimeTV;
    private LinearLayout iconLL;
    private SuperImageView imgDollar;
    private SuperImageView imgHeart;
    private SuperTextView text1TV;
    private SuperTextView text2TV;
    private SuperTextView text3TV;
    /**
     * Built once per item and reused on every promotion bind.
     */
    private final BitmapDrawable happyBG;

    public DayAptItem(Context context) {
        super(context);

        // Both -1 values mean MATCH_PARENT, so inner fills the card.
        this.addView(this.inner, -1, -1);
        this.inner.setGravity(Gravity.TOP);

        CompatUtils.setBackground(this, new RoundRectDrawableWithShadow(getResources(), Color.WHITE, 0.0F, 2.0F));
        CompatUtils.setBackground(this.inner, TouchFeedbackDrawable.create(Color.WHITE));

        RTLUtils.setPadding(this.inner, Density.cdp(12), Density.cdp(12), Density.cdp(20), Density.cdp(12));

        // The order of these calls fixes the order of the children in the inner row.
        this.createTimesIcons();
        this.createTexts();
        this.createImage();

        this.happyBG = new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(this.getResources(), R.drawable.img_happy_bg));
        // DST_OVER with white paints white behind the bitmap, so transparent parts of the tile
        // show white. Repeating on both axes covers the whole card with the pattern.
        this.happyBG.setColorFilter(Color.WHITE, PorterDuff.Mode.DST_OVER);
        this.happyBG.setTileModeX(Shader.TileMode.REPEAT);
        this.happyBG.setTileModeY(Shader.TileMode.REPEAT);
    }

    public void bind(BusinessAgendaCalendarItem apt, LocalDate searchDate) {
        AgendaAppointmentPresenter presenter = new AgendaAppointmentPresenter(apt, searchDate);

        // The first line is always shown, even when blank. Only lines two and three collapse.
        this.text1TV.setText(presenter.getLine1());
        this.text2TV.setText(presenter.getLine2());
        // Blank lines are removed so they take no space.
        this.text2TV.setVisibility(StringUtils.isBlank(presenter.getLine2()) ? GONE : VISIBLE);
        this.text3TV.setText(presenter.getLine3());
        this.text3TV.setVisibility(StringUtils.isBlank(presenter.getLine3()) ? GONE : VISIBLE);

        // There is no default branch, so an icon value not listed here leaves the image as the
        // previous bind set it. Resource icons clear the ring through disableRoundImage. USER_URL
        // sets a border color again, restoring the ring on a rebound item.
        switch (presenter.getIcon()) {
            case ALERT:
                disableRoundImage();
                image.setImageResource(R.drawable.ic_agenda_alert);
                break;
            case CALENDAR:
                disableRoundImage();
                image.setImageResource(R.drawable.ic_agenda_calendar);
                break;
            case USER_URL:
                image.setBorderColor(presenter.isPromotion() ? AppColors.magenta : AppColors.cyan);
                image.setImageUrl(presenter.getUserURL());
                break;
            case GROUP_ACTIVE:
                disableRoundImage();
                image.setImageResource(R.drawable.ic_agenda_blue_ppl);
                break;
            case GROUP_INACTIVE:
                disableRoundImage();
                image.setImageResource(R.drawable.ic_agenda_grey_ppl);
        }

        // Both flags set VISIBLE or GONE each time, so a rebound item never keeps the icons of its
        // previous appointment.
        this.imgDollar.setVisibility(presenter.isPaid() ? VISIBLE : GONE);
        this.imgHeart.setVisibility(presenter.isFeedbackReceived() ? VISIBLE : GONE);
        // All three lines share one color rule: red for pending or overlapping, grey1 otherwise.
        this.text1TV.setTextColor(presenter.isPendingOrOverlapping() ? AppColors.red : AppColors.grey1);
        this.text2TV.setTextColor(presenter.isPendingOrOverlapping() ? AppColors.red : AppColors.grey1);
        this.text3TV.setTextColor(presenter.isPendingOrOverlapping() ? AppColors.red : AppColors.grey1);
        this.bindTimes(presenter);
        // The background is replaced in both branches, so an item that showed a promotion returns
        // to plain white when rebound.
        if (presenter.isPromotion()) {
            CompatUtils.setBackground(this.inner, TouchFeedbackDrawable.create(this.happyBG, AppColors.magenta));
        } else {
            CompatUtils.setBackground(this.inner, TouchFeedbackDrawable.create(Color.WHITE));
        }

    }

    public void createIcons(LinearLayout timeIconLL) {
        // A horizontal row aligned to the end holds the heart and then the dollar icon, each 10dp
        // square. It sits 4dp below the two time views and spans the column width (-1) with
        // wrapped height (-2).
        this.iconLL = new LinearLayout(this.getContext());
        this.iconLL.setOrientation(LinearLayout.HORIZONTAL);
        this.iconLL.setGravity(RTLUtils.end());
        this.imgHeart = new SuperImageView(this.getContext());
        CompatUtils.setBackground(this.imgHeart, R.drawable.ic_tiny_heart);
        this.iconLL.addView(this.imgHeart, Density.cdp(10), Density.cdp(10));
        this.imgDollar = new SuperImageView(this.getContext());
        CompatUtils.setBackground(this.imgDollar, R.drawable.ic_tiny_dollar);
        this.iconLL.addView(this.imgDollar, Density.cdp(10), Density.cdp(10));
        this.iconLL.setPadding(0, Density.cdp(4), 0, 0);
        timeIconLL.addView(this.iconLL, -1, -2);
    }

    public void disableRoundImage() {
        // A transparent border hides the ring used around user photos, leaving a plain icon.
        image.setBorderColor(Color.TRANSPARENT);
        image.setVisibility(View.VISIBLE);
    }

    private void bindTimes(AgendaAppointmentPresenter presenter) {
        // Gravity is reset to end on every call because the all-day branch switches it to start.
        // Without this reset, an item rebound from an all-day appointment would keep start
        // alignment.
        this.fromTimeTV.setGravity(RTLUtils.end());
        this.toTimeTV.setGravity(RTLUtils.end());
        // The branches are checked in order: all day, then starts at, then ends at, and finally a
        // plain start and end pair. So an all-day appointment never shows a time even if another
        // flag is also true.
        if (presenter.isAllDay()) {
            this.toTimeTV.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey1, R.raw.regular);
            this.fromTimeTV.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey1, R.raw.regular);
            this.fromTimeTV.setText(App.string("BAGENDA_ALL_DAY_1"));
            this.toTimeTV.setText(App.string("BAGENDA_ALL_DAY_2"));
            this.fromTimeTV.setGravity(RTLUtils.start());
            this.toTimeTV.setGravity(RTLUtils.start());
        } else if (presenter.showStartsAt()) {
            // The label goes on top in the smaller text50 size, with the single time below in
            // text60.
            this.fromTimeTV.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey1, R.raw.regular);
            this.toTimeTV.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey1, R.raw.regular);
            this.fromTimeTV.setText(App.string("BAGENDA_STARTS_AT"));
            this.toTimeTV.setText(presenter.getStart());
        } else if (presenter.showEndsAt()) {
            this.fromTimeTV.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey1, R.raw.regular);
            this.toTimeTV.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey1, R.raw.regular);
            this.fromTimeTV.setText(App.string("BAGENDA_ENDS_AT"));
            this.toTimeTV.setText(presenter.getEnd());
        } else {
            // In the plain case the end time is dimmer than the start time. setTextColor below
            // overrides the color just set, giving red and half-alpha red for pending or
            // overlapping appointments.
            this.toTimeTV.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey6, R.raw.regular);
            this.fromTimeTV.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey1, R.raw.regular);

            this.fromTimeTV.setText(presenter.getStart());
            this.toTimeTV.setText(presenter.getEnd());
            this.fromTimeTV.setTextColor(presenter.isPendingOrOverlapping() ? AppColors.red : AppColors.grey1);
            this.toTimeTV.setTextColor(presenter.isPendingOrOverlapping() ? ColorFactory.setAlpha(AppColors.red, 0.5F) : AppColors.grey6);

        }
    }

    private void createImage() {
        this.image = new SuperImageView(this.getContext());
        // A 32dp view with a 32dp corner radius and round background, so photos appear as circles.
        // The cyan border is only the initial color; bind sets it per appointment.
        LayoutParams params = new LayoutParams(Density.cdp(32), Density.cdp(32));
        this.image.setRoundBackground(true);
        this.image.setBorderColor(AppColors.cyan);
        this.image.setBorderWidth(1);
        this.image.setCornerRadius(Density.cdp(32));
        this.inner.addView(this.image, params);
    }

    private void createTexts() {
        LinearLayout textsLL = new LinearLayout(this.getContext());
        textsLL.setOrientation(LinearLayout.VERTICAL);
        RTLUtils.setPadding(textsLL, Density.cdp(12), 0, Density.cdp(8), 0);
        // Width 0 with weight 1 lets the text column take all the width left between the times
        // column and the image.
        this.inner.addView(textsLL, new LinearLayout.LayoutParams(0, -2, 1.0F));

        this.text1TV = new SuperTextView(this.getContext());
        this.text1TV.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey1, R.raw.bold);
        this.text1TV.setGravity(RTLUtils.start());
        textsLL.addView(this.text1TV, -1, -2);

        this.text2TV = new SuperTextView(this.getContext());
        this.text2TV.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey1, R.raw.regular);
        this.text2TV.setGravity(RTLUtils.start());
        textsLL.addView(this.text2TV, -1, -2);

        this.text3TV = new SuperTextView(this.getContext());
        this.text3TV.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey1, R.raw.regular);
        this.text3TV.setGravity(RTLUtils.start());
        // The third line is capped at two lines and ends with an ellipsis when longer.
        this.text3TV.setMaxLines(2);
        this.text3TV.setEllipsize(TextUtils.TruncateAt.END);
        textsLL.addView(this.text3TV, -1, -2);
    }

    private void createTimesIcons() {
        LinearLayout timeIconLL = new LinearLayout(this.getContext());
        timeIconLL.setOrientation(LinearLayout.VERTICAL);
        timeIconLL.setGravity(RTLUtils.end() | Gravity.TOP);
        this.inner.addView(timeIconLL, -2, -2);

        this.fromTimeTV = new SuperTextView(this.getContext());
        // Each time view is at least 44dp wide, so short texts do not narrow the times column
        // below that width.
        this.fromTimeTV.setMinimumWidth(Density.cdp(44));
        timeIconLL.addView(this.fromTimeTV, -2, -2);

        this.toTimeTV = new SuperTextView(this.getContext());
        this.toTimeTV.setMinimumWidth(Density.cdp(44));
        timeIconLL.addView(this.toTimeTV, -2, -2);

        this.createIcons(timeIconLL);
    }

}
