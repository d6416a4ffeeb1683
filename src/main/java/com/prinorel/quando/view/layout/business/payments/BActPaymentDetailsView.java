/*
 * Shows one payout as a scrollable list: a header summarises the period, the transaction count and
 * gross total, the fee percentage and deducted fee, and the net transfer amount and date, while
 * each row below is one PaymentDetails entry. The constructor builds every header view and the
 * adapter before anything is shown, so bind must run only after construction. bind then fills the
 * header fields those builders created and hands the details list to the adapter. Each header
 * field stays null until its create method has run.
 */
package com.prinorel.quando.view.layout.business.payments;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.payments.BActivityPaymentDetails;
import com.prinorel.quando.controller.adapter.base.SuperArrayAdapter;
import com.prinorel.quando.model.business.payments.PaymentDetails;
import com.prinorel.quando.model.business.payments.PresentablePayment;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.CurrencyView;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;

public class BActPaymentDetailsView extends ListView {

  /**
   * Created in createAdapter and set as this list's adapter; bind replaces its data with each
   * payment's details.
   */
  private SuperArrayAdapter<PaymentDetails> adapter;
  private SuperTextView dates;
  private LinearLayout header;
  private SuperTextView feePercentage;
  private SuperTextView transferDate;
  private CurrencyView feeTotal;
  private CurrencyView transferAmount;
  private SuperTextView apts;
  private CurrencyView aptsTotal;

  /**
   * The header and gap are added with addHeaderView before createAdapter calls setAdapter; older
   * Android versions reject header views added after an adapter is set, so this order must stay.
   */
  public BActPaymentDetailsView(BActivityPaymentDetails activity) {
    super(activity);
    createHeader();
    createGap();
    createAdapter();
  }

  /**
   * getDatesRange must return at least two entries, with index 0 as the start and index 1 as the
   * end of the shown range. The count is the details list size turned into text, so three details
   * show "3".
   */
  public void bind(PresentablePayment pp) {
    dates.setText(new DatePresenter().presentDateRange(pp.getDatesRange()[0], pp.getDatesRange()[1]));
    apts.setText(pp.getDetails().size() + "");
    aptsTotal.setAmount(pp.getDetailsGrossPrice());
    // The fee percentage is shown as its plain string form followed by "%", with no number
    // formatting.
    feePercentage.setText(pp.getDetailsFeePercent() + "%");
    feeTotal.setAmount(pp.getDetailsFee());
    transferAmount.setAmount(pp.getDetailsNetPrice());
    transferDate.setText(new DatePresenter().format(pp.getPaymentDate()));
    adapter.setData(pp.getDetails());
  }

  /**
   * Rows are built fresh by inflate and filled by populate; the cast in populate holds only
   * because inflate returns nothing but PaymentDetailsItem views.
   */
  private void createAdapter() {
    adapter = new SuperArrayAdapter<PaymentDetails>(getContext()) {
      @Override
      protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
        return new PaymentDetailsItem(context);
      }

      @Override
      protected void populate(int pos, View convertView) {
        ((PaymentDetailsItem) convertView).bind(getItem(pos));
      }
    };
    setAdapter(adapter);
  }

  /**
   * Second header line: the gross total of the details, a label that takes all leftover width,
   * then the transaction count. The -1 and -2 sizes are MATCH_PARENT and WRAP_CONTENT.
   */
  private void createAptsLine() {
    LinearLayout line = new HorizontalRTLLinearLayout(getContext());
    line.setBaselineAligned(true);
    line.setPadding(0, Density.cdp(8), 0, 0);
    header.addView(line, -1, -2);

    aptsTotal = new CurrencyView(getContext());
    aptsTotal.setTextSizesRes(R.dimen.text50, R.dimen.text60);
    aptsTotal.setTypefaceRes(R.raw.light, R.raw.regular);
    aptsTotal.setShowFreeAsText(false);
    aptsTotal.setTextColor(AppColors.grey4);
    line.addView(aptsTotal, -2, -2);

    SuperTextView tv = new SuperTextView(getContext());
    tv.setText(" " + App.string("BPAYMENT_TRANSACTIONS") + " ");
    tv.setGravity(RTLUtils.start());
    tv.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey4, R.raw.regular);
    // Width 0 with weight 1 lets the label absorb the spare space, keeping the amount and the
    // count at the line's two ends.
    line.addView(tv, new LinearLayout.LayoutParams(0, -2, 1));

    apts = new SuperTextView(getContext());
    apts.setGravity(RTLUtils.start());
    apts.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey4, R.raw.regular);
    line.addView(apts, -2, -2);
  }

  /**
   * First header line: the date range next to a bold label, with 12dp padding above and below to
   * separate it from the divider.
   */
  private void createDateLine() {
    LinearLayout line = new HorizontalRTLLinearLayout(getContext());
    line.setBaselineAligned(true);
    line.setPadding(0, Density.cdp(12), 0, Density.cdp(12));
    header.addView(line, -1, -2);
    line.setGravity(RTLUtils.start());

    dates = new SuperTextView(getContext());
    dates.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey1, R.raw.regular);
    line.addView(dates, -2, -2);

    SuperTextView tv = new SuperTextView(getContext());
    tv.setText(App.string("BPAYMENT_TRANSACTION_DETAILS") + " | ");
    tv.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey1, R.raw.bold);
    line.addView(tv, -2, -2);
  }

  /**
   * A full-width rule exactly one pixel tall, not one dp, added to the header at the point where
   * it is called.
   */
  private void createDivider() {
    View v = new View(getContext());
    v.setBackgroundColor(AppColors.grey6);
    header.addView(v, -1, 1);
  }

  /**
   * Fee line, built like the transactions line; the fee amount is the only amount here given the
   * extra string "-".
   */
  private void createFeeLine() {
    LinearLayout line = new HorizontalRTLLinearLayout(getContext());
    line.setBaselineAligned(true);
    line.setPadding(0, Density.cdp(8), 0, Density.cdp(8));
    header.addView(line, -1, -2);

    feeTotal = new CurrencyView(getContext());
    feeTotal.setTextSizesRes(R.dimen.text50, R.dimen.text60);
    feeTotal.setTypefaceRes(R.raw.light, R.raw.regular);
    feeTotal.setShowFreeAsText(false);
    feeTotal.setTextColor(AppColors.grey4);
    feeTotal.setExtraString("-");
    line.addView(feeTotal, -2, -2);

    SuperTextView tv = new SuperTextView(getContext());
    tv.setText(" " + App.string("BPAYMENT_COMMISSION") + " ");
    tv.setGravity(RTLUtils.start());
    tv.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey4, R.raw.regular);
    line.addView(tv, new LinearLayout.LayoutParams(0, -2, 1));

    feePercentage = new SuperTextView(getContext());
    feePercentage.setGravity(RTLUtils.start());
    feePercentage.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey4, R.raw.regular);
    line.addView(feePercentage, -2, -2);
  }

  /**
   * An 8dp Space added as a second header view, so it sits between the summary header and the
   * first row.
   */
  private void createGap() {
    Space gap = new Space(getContext());
    gap.setMinimumHeight(Density.cdp(8));
    addHeaderView(gap);
  }

  /**
   * Builds the header container first because every line builder and createDivider adds into it;
   * the call order here is the top-to-bottom order of the lines.
   */
  private void createHeader() {
    header = new LinearLayout(getContext());
    CompatUtils.setBackground(header, new LineBackgroundDrawable());
    addHeaderView(header);
    header.setOrientation(LinearLayout.VERTICAL);
    header.setPadding(Density.cdp(12), 0, Density.cdp(12), 0);

    createDateLine();
    createDivider();
    createAptsLine();
    createFeeLine();
    createDivider();
    createTransferLine();
  }

  /**
   * Last header line: the net transfer amount in green with the larger text75 size and bold
   * typeface, the transfer date filling the leftover width, then the label.
   */
  private void createTransferLine() {
    LinearLayout line = new HorizontalRTLLinearLayout(getContext());
    line.setPadding(0, Density.cdp(12), 0, Density.cdp(12));
    line.setBaselineAligned(true);
    line.setGravity(Gravity.CENTER_VERTICAL);
    header.addView(line, -1, -2);

    transferAmount = new CurrencyView(getContext());
    transferAmount.setTextSizesRes(R.dimen.text50, R.dimen.text75);
    transferAmount.setTypefaceRes(R.raw.light, R.raw.bold);
    transferAmount.setShowFreeAsText(false);
    transferAmount.setTextColor(AppColors.green);
    line.addView(transferAmount, -2, -2);

    transferDate = new SuperTextView(getContext());
    transferDate.setGravity(RTLUtils.start());
    transferDate.setTextSizeColorTypeface(R.dimen.text60, AppColors.green, R.raw.regular);
    line.addView(transferDate, new LinearLayout.LayoutParams(0, -2, 1));

    SuperTextView tv = new SuperTextView(getContext());
    tv.setText(App.string("BPAYMENT_PAYMENT_AMOUNT") + " | ");
    tv.setTextSizeColorTypeface(R.dimen.text60, AppColors.green, R.raw.regular);
    line.addView(tv, -2, -2);
  }
}
