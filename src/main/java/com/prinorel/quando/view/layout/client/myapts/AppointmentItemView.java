/*
 * Builds one appointment row: a vertical details column beside a round 42dp logo. The details
 * column holds the business name, the date and time range, the price, a divider, and one text line
 * per booked subservice. The constructor creates every child view once and keeps them in fields.
 * bind then fills those views from an Appointment and can be called again on the same view,
 * because it clears the subservice list before refilling it. The details column is added as the
 * first child and the logo as the second.
 */
package com.prinorel.quando.view.layout.client.myapts;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.model.PriceCalculator;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.CurrencyView;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

import static com.prinorel.quando.config.Density.cdp;

class AppointmentItemView extends HorizontalRTLLinearLayout {


    private LinearLayout details;
    private SuperImageView image;
    private SuperTextView name;
    private SuperTextView time;
    private CurrencyView price;
    private LinearLayout subs;

    public AppointmentItemView(Context context) {
        super(context);
        // Children align to the top, so the logo stays level with the name when the details column
        // grows taller than the 42dp image.
        setGravity(Gravity.TOP);

        RTLUtils.setPadding(this, cdp(10), cdp(12), cdp(12), cdp(10));

        // This call order sets the child order: details first, then the image. Both calls must run
        // before bind, which writes to the fields they assign.
        createDetails();
        createImage();

        // The line background is wrapped in TouchFeedbackDrawable so that the row shows touch
        // feedback over it.
        LineBackgroundDrawable bg = new LineBackgroundDrawable();
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(bg));

    }

    public void bind(Appointment apt) {
        name.setText(apt.getBusiness().getName());
        // For example, a start at 09:30 and an end at 10:15 give "<day in words> | 09:30-10:15".
        // The leading direction mark keeps that mixed text in order under right-to-left layouts.
        time.setText(RTLUtils.directionMark() +
                new DatePresenter().formatDayInWords(apt.getInterval().getStart().toLocalDate()) + " | " +
                apt.getInterval().getStart().toString("HH:mm") + "-" + apt.getInterval().getEnd().toString("HH:mm"));
        // The amount is the total for the current user's booking, and PriceCalculator derives it
        // from the whole appointment.
        price.setAmount(PriceCalculator.calculate(apt).bookingTotalPrice(apt.getBookingForCurrentUser()));
        // Without this clear, binding the same view twice would stack a second copy of every
        // subservice line.
        subs.removeAllViews();

        image.setImageUrl(apt.getBusiness().getLogoUrlOrDefault());

        for (BusinessSubservice sub : apt.getAppointmentServices()) {
            addSub(sub);
        }

    }

    /**
     * Each subservice line is full width (-1) and wraps its height (-2). It shows at most two
     * lines and ends in an ellipsis when cut.
     */
    private void addSub(BusinessSubservice sub) {
        SuperTextView txt = new SuperTextView(getContext());
        txt.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);
        txt.setGravity(RTLUtils.start());
        txt.setText(sub.getSubservice().getName());
        txt.setMaxLines(2);
        txt.setEllipsize(TextUtils.TruncateAt.END);
        subs.addView(txt, -1, -2);
    }


    /**
     * The column gets zero width with weight 1, so it takes all the width the fixed 42dp image and
     * its margin leave. The create calls stack name, time, price, divider and subservices top to
     * bottom in that order.
     */
    private void createDetails() {

        details = new LinearLayout(getContext());
        details.setOrientation(VERTICAL);
        details.setGravity(RTLUtils.start());

        createName();
        createTime();
        createPrice();
        createDivider();
        createSubs();

        addView(details, new LayoutParams(0, -2, 1f));

    }

    private void createDivider() {
        View v = new View(getContext());
        v.setBackgroundColor(AppColors.grey6);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 1);
        params.topMargin = params.bottomMargin = cdp(6);
        details.addView(v, params);
    }

    /**
     * The corner radius equals the 42dp side, and the view has a 1dp border. An end-side margin of
     * 10dp separates the image from its neighbour.
     */
    private void createImage() {
        image = new SuperImageView(getContext());
        image.setBorderColor(AppColors.grey2);
        image.setCornerRadius(cdp(42));
        image.setBorderWidth(cdp(1));
        image.setRoundBackground(true);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cdp(42), cdp(42));
        RTLUtils.endMargin(params, cdp(10));
        addView(image, params);
    }

    private void createName() {
        name = new SuperTextView(getContext());
        name.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey2, R.raw.bold);
        name.setGravity(RTLUtils.start());
        name.setMaxLines(2);
        name.setEllipsize(TextUtils.TruncateAt.END);
        details.addView(name, -1, -2);
    }

    private void createPrice() {
        price = new CurrencyView(getContext());
        price.setTextColor(AppColors.grey2);
        price.setTypefaceRes(R.raw.regular);
        // The price view wraps its content in both directions, so it takes only the width its
        // amount needs.
        price.setTextSizesRes(R.dimen.text40, R.dimen.text60);

        details.addView(price, -2, -2);
    }

    private void createSubs() {
        subs = new LinearLayout(getContext());
        subs.setOrientation(VERTICAL);
        details.addView(subs, -1, -2);
    }

    private void createTime() {
        time = new SuperTextView(getContext());
        time.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey2, R.raw.regular);
        time.setGravity(RTLUtils.start());
        details.addView(time, -1, -2);
    }

}
