/*
 * Draws one pending appointment row in three parts, added in this order: a column with the day and
 * the start and end times, a column of up to three text lines, and a fixed alert icon. The
 * constructor builds the empty views once. bind then fills them from an Appointment, using its
 * business-side interval, its first booking's user, its address and its services.
 */
package com.prinorel.quando.view.layout.business.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.utils.StrJoiner;
import com.prinorel.quando.utils.image.ColorFactory;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

import static com.prinorel.quando.config.Density.cdp;

class PendingAptItemView extends HorizontalRTLLinearLayout {
    private SuperTextView dayTV;
    private SuperTextView fromTimeTV;
    private SuperTextView toTimeTV;
    private SuperTextView text1TV;
    private SuperTextView text2TV;
    private SuperTextView text3TV;

    public PendingAptItemView(Context context) {
        super(context);
        // Aligns the columns to the top so the times line up with the first text line when the
        // text column grows taller.
        setGravity(Gravity.TOP);
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(
                new LineBackgroundDrawable() ));
        RTLUtils.setPadding(this, cdp(12), cdp(12), cdp(20), cdp(12));
        createTimesIcons();
        createTexts();
        createImage();
    }

    public void bind(Appointment apt) {
        // The day, start and end all come from the same interval returned by
        // getIntervalForBusiness. The times use the 24-hour "HH:mm" pattern, so 2:05 pm shows as
        // "14:05".
        dayTV.setText(new DatePresenter().formatDayInWords(apt.getIntervalForBusiness().getStart().toLocalDate()));
        fromTimeTV.setText(apt.getIntervalForBusiness().getStart().toString("HH:mm"));
        toTimeTV.setText(apt.getIntervalForBusiness().getEnd().toString("HH:mm"));
        text1TV.setText(apt.getFirstBooking().getUser().getFullName());


        // Whether the address line shows depends on the current business user's business, not on
        // the appointment.
        text2TV.setVisibility(App.config.getBusinessManager().getBusinessUser().getBusiness().isPortableOrBoth() ?
                View.VISIBLE : View.GONE);
        // The address is set even when the line is hidden, so getAddress must still return
        // non-null.
        text2TV.setText(apt.getAddress().address);

        // Services are shown as one string separated by ", ", which text3TV limits to two lines.
        text3TV.setText(StrJoiner.on(", ").join(apt.getAppointmentServices()));

    }

    private void createImage() {
        SuperImageView image = new SuperImageView(getContext());
        CompatUtils.setBackground(image, R.drawable.ic_home_alert);
        LayoutParams params = new LayoutParams(cdp(32), cdp(32));
        addView(image, params);
    }

    private void createTexts() {
        LinearLayout textsLL = new LinearLayout(getContext());
        textsLL.setOrientation(LinearLayout.VERTICAL);
        RTLUtils.setPadding(textsLL, cdp(12), 0, cdp(8), 0);
        // A zero width with weight 1 makes this column take all the space left between the times
        // column and the icon.
        addView(textsLL, new LayoutParams(0, -2, 1));

        text1TV = new SuperTextView(getContext());
        text1TV.setTextSizeColorTypeface(R.dimen.text60, AppColors.red, R.raw.bold);
        text1TV.setGravity(RTLUtils.start());
        // The name and the address are each held to a single line. Only the services line may wrap
        // to a second line, and it ends in an ellipsis when cut.
        text1TV.setLines(1);
        textsLL.addView(text1TV, -1, -2);

        text2TV = new SuperTextView(getContext());
        text2TV.setTextSizeColorTypeface(R.dimen.text50, AppColors.red, R.raw.regular);
        text2TV.setGravity(RTLUtils.start());
        text2TV.setLines(1);
        textsLL.addView(text2TV, -1, -2);

        text3TV = new SuperTextView(getContext());
        text3TV.setTextSizeColorTypeface(R.dimen.text50, AppColors.red, R.raw.regular);
        text3TV.setGravity(RTLUtils.start());
        text3TV.setMaxLines(2);
        text3TV.setEllipsize(TextUtils.TruncateAt.END);
        textsLL.addView(text3TV, -1, -2);

    }

    private void createTimesIcons() {
        LinearLayout timeIconLL = new LinearLayout(getContext());
        timeIconLL.setOrientation(LinearLayout.VERTICAL);
        // Aligns the day and times toward the layout's end side, which RTLUtils resolves for the
        // current text direction.
        timeIconLL.setGravity(RTLUtils.end()|Gravity.TOP);
        addView(timeIconLL, -2, -2);

        dayTV = new SuperTextView(getContext());
        dayTV.setTextSizeColorTypeface(R.dimen.text60, AppColors.red, R.raw.regular);
        timeIconLL.addView(dayTV, -2, -2);

        fromTimeTV = new SuperTextView(getContext());
        fromTimeTV.setTextSizeColorTypeface(R.dimen.text60, AppColors.red, R.raw.regular);
        timeIconLL.addView(fromTimeTV, -2, -2);

        toTimeTV = new SuperTextView(getContext());
        toTimeTV.setTextSizeColorTypeface(R.dimen.text60, AppColors.red, R.raw.regular);
        // Because this call comes after setTextSizeColorTypeface, its color replaces that red for
        // the end time only, setting it apart from the start time.
        toTimeTV.setTextColor(ColorFactory.setAlpha(AppColors.red, 0.5f));
        timeIconLL.addView(toTimeTV, -2, -2);
    }

}
