/*
 * One tappable row of the payment history card: an arrow, a flexible gap, then the payment amount,
 * a one-pixel vertical rule and the day in words. bind sets the amount, the date and the amount
 * colour, green for payments already paid and grey otherwise. The touch feedback wraps the same
 * line background used by the details rows.
 */
package com.prinorel.quando.view.layout.business.payments;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.payments.BActivityPayments;
import com.prinorel.quando.model.business.payments.PresentablePayment;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.CurrencyView;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.ArrowVDrawable;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

class PaymentHistoryItem extends HorizontalRTLLinearLayout {
  private CurrencyView amount;
  private SuperTextView date;

  public PaymentHistoryItem(BActivityPayments activity) {
    super(activity);
    CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
    setMinimumHeight(Density.cdp(56));
    setPadding(Density.cdp(12), 0, Density.cdp(12), 0);
    setGravity(Gravity.CENTER_VERTICAL);
    createArrow();
    // A zero-width Space with weight 1 soaks up the spare width, pushing the arrow to one end and
    // the amount, rule and date to the other.
    addView(new Space(getContext()), new LinearLayout.LayoutParams(0, -1, 1));
    createAmount();
    createLine();
    createDate();
  }

  public void bind(PresentablePayment payment) {
    amount.setAmount(payment.getPaymentAmount());
    date.setText(new DatePresenter().formatDayInWords(payment.getPaymentDate()));
    // Both branches set a colour, so no colour from an earlier payment can remain after a bind.
    amount.setTextColor(payment.isAlreadyPaid() ? AppColors.green : AppColors.grey1);
  }

  private void createAmount() {
    amount = new CurrencyView(getContext());
    amount.setTextSizesRes(R.dimen.text50, R.dimen.text90);
    amount.setTypefaceRes(R.raw.light, R.raw.regular);
    amount.setPadding(Density.cdp(12), 0, Density.cdp(12), 0);
    amount.setShowFreeAsText(false);
    addView(amount, -2, -2);
  }

  private void createArrow() {
    SuperImageView v = new SuperImageView(getContext());
    // The arrow is built with the RTL flag read once, when the row is created.
    ArrowVDrawable arrow = new ArrowVDrawable(RTLUtils.isRTL());
    arrow.setColor(AppColors.grey6);
    CompatUtils.setBackground(v, arrow);
    addView(v, Density.cdp(10), Density.cdp(20));
  }

  private void createDate() {
    date = new SuperTextView(getContext());
    RTLUtils.setPadding(date, 0, 0, Density.cdp(12), 0);
    date.setTextSizeColorTypeface(R.dimen.text90, AppColors.grey1, R.raw.light);
    date.setGravity(RTLUtils.start());
    addView(date, Density.cdp(80), -2);
  }

  private void createLine() {
    View v = new View(getContext());
    v.setBackgroundColor(AppColors.grey6);
    // One pixel wide and as tall as the row, separating the amount from the date.
    addView(v, 1, -1);
  }
}
