/*
 * A card listing history and upcoming payments, one PaymentHistoryItem per payment, with a total
 * in its action bar; tapping an item passes that PresentablePayment to the activity. bind fills
 * the list, hides the whole card when there are no payments, and rebuilds the total text for the
 * current layout direction.
 */
package com.prinorel.quando.view.layout.business.payments;

import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.controller.activity.base.BaseActivity;
import com.prinorel.quando.controller.activity.business.payments.BActivityPayments;
import com.prinorel.quando.interactor.business.BusinessPaymentsInteractor;
import com.prinorel.quando.model.business.payments.PresentablePayment;
import com.prinorel.quando.utils.NumberFormatBuilder;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.cards.LinearLayoutCard;

class PaymentHistoryCard extends LinearLayoutCard<PresentablePayment> {
  private final BActivityPayments activity;

  public PaymentHistoryCard(BActivityPayments activity) {
    super(activity);
    this.activity = activity;
    setActionDrawable(-1);
    setOnClickItem(new OnComplete() {
      @Override
      public void completed(Object object) {
        activity.clickHistoryItem((PresentablePayment) object);
      }
    });
    setTitleText(App.string("BPAYMENT_TRANSFER_DATE") + " | " + App.string("BPAYMENT_TRANSACTION_AMOUNT"));
  }

  /**
   * The total is formatted with exactly two fraction digits, so 12.5 is written "12.50". In
   * right-to-left layouts the text starts with a right-to-left mark and the symbol follows the
   * number, as in the total label, "12.50", then "#symbol#". Otherwise it starts with a
   * left-to-right mark, and the #-wrapped symbol comes before the number.
   */
  public void bind(BusinessPaymentsInteractor interactor) {
    super.bind(interactor.getHistoryFuturePayments());
    setVisibility(interactor.getHistoryFuturePayments().isEmpty() ? View.GONE : View.VISIBLE);
    String numTxt = NumberFormatBuilder.number().minFractions(2).maxFractions(2).build().format(interactor.getTotalHistoryFuturePrice());
    String actionText = App.string("BPAYMENT_TOTAL");
    if (RTLUtils.isRTL()) {
      actionText = "\u200F" + actionText + " " + numTxt + "#" + App.config.getLocaleManager().getLocale(BaseActivity.isUserSide.get()).country.currencySymbol + "#";
    } else {
      actionText = "\u200E" + actionText + " #" + App.config.getLocaleManager().getLocale(BaseActivity.isUserSide.get()).country.currencySymbol + "#" + numTxt;
    }
    setActionText(actionText);
    // text between the "#" tokens (the currency symbol) is drawn smaller
    UIUtils.setSpanBetweenTokens(actionBar, "#", new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.text40)));
  }

  @Override
  public View getView(PresentablePayment object) {
    // A new item is built and bound for each payment; no view is reused.
    PaymentHistoryItem view = new PaymentHistoryItem(activity);
    view.bind(object);
    return view;
  }

  @Override
  protected boolean isBusinessSide() {
    return true;
  }
}
