/*
 * Builds the main payments screen inside a scrolling container: a checkered banner with the next
 * transfer's date and amount, a button that opens the transaction details, and a card listing past
 * and upcoming payments. The constructor order fixes the vertical order of these blocks. bind
 * later fills the banner and passes the same interactor on to the card. The stored activity
 * receives the button click and is handed to the card.
 */
package com.prinorel.quando.view.layout.business.payments;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.payments.BActivityPayments;
import com.prinorel.quando.interactor.business.BusinessPaymentsInteractor;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.CurrencyView;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.CheckeredPattern;
import com.prinorel.quando.view.impl.ActionButton;
import com.prinorel.quando.view.impl.InnerScrollLayout;

public class BActPaymentsView extends InnerScrollLayout {
  private final BActivityPayments activity;

  private SuperTextView nextDate;
  private CurrencyView nextAmount;
  private PaymentHistoryCard historyCard;

  public BActPaymentsView(BActivityPayments activity) {
    super(activity);
    this.activity = activity;
    createTop();
    createAction();
    createGap();
    createCard();
  }

  /**
   * getReadyPayments must be non-null; the date text reads as the transfer-date label, a colon and
   * a space, then the formatted payment date.
   */
  public void bind(BusinessPaymentsInteractor interactor) {
    nextDate.setText(App.string("BPAYMENT_TRANSFER_DATE") + ": " + new DatePresenter().format(interactor.getReadyPayments().getPaymentDate()));
    nextAmount.setAmount(interactor.getReadyPayments().getPaymentAmount());
    historyCard.bind(interactor);
  }

  /**
   * The click is only forwarded to activity.clickDetails; nothing in this view changes.
   */
  private void createAction() {
    ActionButton action = new ActionButton(getContext());
    action.setText(App.string("BPAYMENT_TRANSACTION_DETAILS"));
    action.setOnClickListener((v) -> activity.clickDetails());
    inner.addView(action, -1, -2);
  }

  private void createCard() {
    historyCard = new PaymentHistoryCard(activity);
    inner.addView(historyCard, -1, -2);
  }

  /**
   * The banner's children are stacked and centered: title, next transfer date, then amount, with
   * 24dp padding above and below.
   */
  private void createTop() {
    LinearLayout top = new LinearLayout(getContext());
    top.setOrientation(LinearLayout.VERTICAL);
    top.setPadding(0, Density.cdp(24), 0, Density.cdp(24));
    top.setGravity(Gravity.CENTER);
    CompatUtils.setBackground(top, new CheckeredPattern());
    inner.addView(top, -1, -2);

    SuperTextView tv = new SuperTextView(getContext());
    // White, to contrast with the checkered background.
    tv.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);
    tv.setText(App.string("BPAYMENT_NEXT_TRANSFER_BALANCE"));
    top.addView(tv, -2, -2);

    nextDate = new SuperTextView(getContext());
    // The date alone uses grey4, set apart from the white title and amount.
    nextDate.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);
    top.addView(nextDate, -2, -2);

    nextAmount = new CurrencyView(getContext());
    nextAmount.setTypefaceRes(R.raw.light, R.raw.light);
    nextAmount.setTextSizesRes(R.dimen.text60, R.dimen.text200);
    // Also white, matching the title above.
    nextAmount.setTextColor(Color.WHITE);
    nextAmount.setDummyActive();
    nextAmount.setShowFreeAsText(false);
    top.addView(nextAmount, -2, -2);
  }
}
