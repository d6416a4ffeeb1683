/*
 * A single row of the details list, laid out horizontally as amount, card icon, the booking user's
 * full name, a " | " separator and date, and filled by bind from one PaymentDetails. Fixed widths
 * for the amount, icon and date keep these columns aligned from row to row, while the name takes
 * whatever width remains. Rows are at least 56dp tall, with their children centered.
 */
package com.prinorel.quando.view.layout.business.payments;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.business.payments.PaymentDetails;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.CurrencyView;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.image.SuperImageView;

class PaymentDetailsItem extends HorizontalRTLLinearLayout {
  private CurrencyView amount;
  private SuperTextView date;
  private SuperTextView name;

  public PaymentDetailsItem(Context context) {
    super(context);
    setPadding(Density.cdp(12), 0, Density.cdp(12), 0);
    setGravity(Gravity.CENTER);
    setMinimumHeight(Density.cdp(56));
    CompatUtils.setBackground(this, new LineBackgroundDrawable());
    createAmount();
    createIcon();
    createName();
    createDivider();
    createDate();
  }

  /**
   * details.booking and its user must be non-null, since the name is read through both.
   */
  public void bind(PaymentDetails details) {
    date.setText(new DatePresenter().format(details.date));
    amount.setAmount(details.amount);
    name.setText(details.booking.getUser().getFullName());
  }

  private void createAmount() {
    amount = new CurrencyView(getContext());
    amount.setTextSizesRes(R.dimen.text50, R.dimen.text60);
    amount.setTypefaceRes(R.raw.regular);
    amount.setTextColor(AppColors.grey1);
    amount.setGravity(RTLUtils.end());
    // The fixed 80dp width with end gravity lines the amounts up across rows.
    addView(amount, Density.cdp(80), -2);
  }

  private void createDate() {
    date = new SuperTextView(getContext());
    date.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey1, R.raw.regular);
    date.setGravity(RTLUtils.end());
    // Fixed 50dp width with end gravity, aligned the same way as the amount column.
    addView(date, Density.cdp(50), -2);
  }

  private void createDivider() {
    SuperTextView tv = new SuperTextView(getContext());
    tv.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey1, R.raw.regular);
    tv.setText(" | ");
    addView(tv, -2, -2);
  }

  private void createIcon() {
    SuperImageView icon = new SuperImageView(getContext());
    CompatUtils.setBackground(icon, R.drawable.ic_credit_card);
    addView(icon, Density.cdp(12), Density.cdp(12));
  }

  private void createName() {
    name = new SuperTextView(getContext());
    name.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey1, R.raw.regular);
    name.setGravity(RTLUtils.start());
    // Width 0 with weight 1 makes the name take all the width left by the fixed columns.
    addView(name, new LinearLayout.LayoutParams(0, -2, 1));
  }
}
