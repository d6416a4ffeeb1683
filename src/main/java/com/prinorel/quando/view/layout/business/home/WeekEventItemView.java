/*
 * Builds one row of the weekly events list: an arrow, a name with a detail line, and a round user
 * image. The constructor adds these children in that order and styles the row. bind then fills in
 * the name, image and detail text for one User. The detail text says birthday or anniversary,
 * depending on whether the birthday falls in the current week.
 */
package com.prinorel.quando.view.layout.business.home;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.datetime.DayOfSundayWeek;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.ArrowVDrawable;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.LineDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

class WeekEventItemView extends HorizontalRTLLinearLayout {

    private SuperTextView nameTV, detailTV;
    private SuperImageView image;

    public WeekEventItemView(final Context context) {
        super(context);

        // LinearLayout shows children in the order they are added, so these calls set the row
        // order: arrow, then texts, then image.
        createArrow();
        createTexts();
        createImage();

        setMinimumHeight(Density.cdp(50));
        setPadding(Density.cdp(12), 0, Density.cdp(12), 0);
        setGravity(Gravity.CENTER_VERTICAL);

        // The background draws a bottom separator line over the event image and is wrapped for
        // touch feedback.
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable(CompatUtils.getDrawable(R.drawable.img_event_bg), LineDrawable.LineType.BottomHorizontal, AppColors.grey6)));

    }

    /**
     * Must run after construction, because it writes into views made by the create methods.
     */
    public void bind(final User user) {
        image.setImageUrl(user.getImageUrlOrDefault());
        // The week's first day comes from the locale's country, so "this week" follows local
        // calendar rules.
        final DayOfSundayWeek startWeek = App.config.getLocaleManager().getLocale(false).country.startOfWeek;

        nameTV.setText(user.getName());
        // If the birthday falls this week, the text is the birthday label, " | ", and the
        // formatted date of birth. Otherwise the row is treated as an anniversary and formats the
        // wedding day. For example, a birthday this week gives the BHOME_WEEK_EVENT_BDAY string
        // followed by " | " and the day and month in words.
        String details = App.string(user.isBirthdayThisWeek(startWeek) ? "BHOME_WEEK_EVENT_BDAY" : "BHOME_WEEK_EVENT_ANNI") + " | " + new DatePresenter().formatDayMonthWords(user.isBirthdayThisWeek(startWeek) ? user.getDob() : user.getWeddingDay());
        detailTV.setText(details);
    }

    private void createArrow() {
        final SuperImageView view = new SuperImageView(getContext());

        // The arrow drawable is told whether the layout is right-to-left, so it can draw itself in
        // the matching direction.
        final ArrowVDrawable arrow = new ArrowVDrawable(RTLUtils.isRTL());
        arrow.setColor(AppColors.red5);
        CompatUtils.setBackground(view, arrow);

        // The arrow is a fixed 12 by 24 dp view, and the drawable is its background.
        this.addView(view, Density.cdp(12), Density.cdp(24));
    }

    private void createImage() {
        image = new SuperImageView(getContext());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Density.cdp(32), Density.cdp(32));
        // The end margin keeps a 12 dp gap on the image's end side in both layout directions.
        RTLUtils.endMargin(params, Density.cdp(12));

        image.setRoundBackground(true);
        image.setBorderColor(AppColors.red5);
        image.setBorderWidth(2);
        image.setCornerRadius(Density.cdp(32));

        this.addView(image, params);
    }

    private void createTexts() {
        final LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        // Zero width with weight 1 lets the text column fill whatever space the arrow and image
        // leave.
        this.addView(layout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        nameTV = new SuperTextView(getContext());
        nameTV.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey1, R.raw.bold);
        nameTV.setGravity(RTLUtils.start());
        layout.addView(nameTV, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        detailTV = new SuperTextView(getContext());
        detailTV.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey1, R.raw.regular);
        detailTV.setGravity(RTLUtils.start());
        layout.addView(detailTV, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
