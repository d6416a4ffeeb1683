/*
 * Builds the payment summaries shown to a business from one server payments model: the payment
 * ready now, the next upcoming payment, and past payments. loadData fetches the model and fills
 * the three fields, and the getters only read those fields, so loadData must run first. Computed
 * payment dates always fall on the 5th or the 20th. Ready and future payments sum their detail
 * amounts and apply a fixed 2.5 percent fee. History payments take the total and fee from the
 * server and work out the percent from them.
 */
package com.prinorel.quando.interactor.business;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.business.payments.PaymentDetails;
import com.prinorel.quando.model.business.payments.PaymentHistoryModel;
import com.prinorel.quando.model.business.payments.PaymentsModel;
import com.prinorel.quando.model.business.payments.PresentablePayment;
import com.prinorel.quando.request.business.GetBusinessPayments;
import com.prinorel.quando.utils.SafeList;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.joda.time.LocalDate;

public class BusinessPaymentsInteractor extends Interactor {

    /**
     * Fee rate for ready and future payments; history entries carry their own fee from the server.
     */
    private static final double READY_FEE_PERCENT = 2.5;
    private static final int FIRST_PAYMENT_DAY_OF_MONTH = 5;
    private static final int SECOND_PAYMENT_DAY_OF_MONTH = 20;

    private PresentablePayment futurePayments;
    private PresentablePayment readyPayments;
    private List<PresentablePayment> historyPayments;

    /**
     * For example, 200.0 at 2.5 percent gives 5.0.
     */
    static double fee(double paymentAmount, double feePercent) {
        return paymentAmount * feePercent / 100.0;
    }

    /**
     * This is the inverse of fee: a fee of 5 on a total of 200 gives 2.5. A zero total gives
     * Infinity, or NaN when the fee is also zero.
     */
    static double feePercent(double totalPrice, double quandoFee) {
        return quandoFee / totalPrice * 100.0;
    }

    // Next payment day (the 5th or the 20th) on or after the same date one month later.
    static LocalDate paymentDate(LocalDate date) {
        // Adding a month clamps to the month's end, so 31 Jan becomes 28 or 29 Feb and then moves
        // on to 5 Mar. Other examples: 3 Jan gives 5 Feb, 10 Jan gives 20 Feb, 25 Jan gives 5 Mar.
        date = date.plusMonths(1);
        int d = date.getDayOfMonth();
        return d <= FIRST_PAYMENT_DAY_OF_MONTH ?
                date.withDayOfMonth(FIRST_PAYMENT_DAY_OF_MONTH) :
                d <= SECOND_PAYMENT_DAY_OF_MONTH ?
                        date.withDayOfMonth(SECOND_PAYMENT_DAY_OF_MONTH) :
                        date.plusMonths(1).withDayOfMonth(FIRST_PAYMENT_DAY_OF_MONTH);
    }

    // Period of activity covered by a payment; null if the date is not a payment day.
    static LocalDate[] paymentRange(LocalDate paymentDate) {
        // A payment on 20 Mar has temp 20 Feb, so it covers 6 Feb to 20 Feb. A payment on 5 Mar
        // has temp 5 Feb, so it covers 21 Jan to 5 Feb.
        LocalDate temp = paymentDate.minusMonths(1);
        int d = temp.getDayOfMonth();
        return d == SECOND_PAYMENT_DAY_OF_MONTH
                ? new LocalDate[]{temp.withDayOfMonth(FIRST_PAYMENT_DAY_OF_MONTH + 1),
                temp.withDayOfMonth(SECOND_PAYMENT_DAY_OF_MONTH)} :
                d == FIRST_PAYMENT_DAY_OF_MONTH ?
                        new LocalDate[]{temp.minusMonths(1).withDayOfMonth(SECOND_PAYMENT_DAY_OF_MONTH + 1),
                                temp.withDayOfMonth(FIRST_PAYMENT_DAY_OF_MONTH)} : null;
    }

    static LocalDate[] paymentRangeOrDefault(LocalDate paymentDate, List<PaymentDetails> details) {
        // The fallback applies only when the date is not a 5th or a 20th.
        LocalDate[] dates = paymentRange(paymentDate);
        if (dates == null) {
            if (CollectionUtils.isEmpty(details)) {
                // With null or empty details the range is the single payment day.
                dates = new LocalDate[]{paymentDate, paymentDate};
            } else {
                // Uses the last detail's date as the start and the first detail's date as the end,
                // so the result depends on the order the caller sorted the details into.
                dates = new LocalDate[]{details.get(details.size() - 1).date, details.get(0).date};
            }
        }
        return dates;
    }

    /**
     * An empty list sums to 0.
     */
    static double total(List<PaymentDetails> details) {
        double total = 0;
        for (PaymentDetails p : details) {
            total += p.amount;
        }
        return total;
    }

    /**
     * The future payment, when present, comes first, followed by the history payments in their
     * sorted order.
     */
    public List<PresentablePayment> getHistoryFuturePayments() {
        List<PresentablePayment> list = new SafeList<>();
        if (futurePayments != null) {
            list.add(futurePayments);
        }
        list.addAll(historyPayments);
        return list;
    }

    public PresentablePayment getReadyPayments() {
        return readyPayments;
    }

    /**
     * Sums the gross price of each entry in that combined list.
     */
    public double getTotalHistoryFuturePrice() {
        List<PresentablePayment> list = getHistoryFuturePayments();
        double total = 0;
        for (PresentablePayment p : list) {
            total += p.getDetailsGrossPrice();
        }
        return total;
    }

    public void loadData() {
        // Each create step reads only the model and writes its own field, so the three steps do
        // not depend on each other's order.
        PaymentsModel model = request(new GetBusinessPayments());
        createReadyPayments(model);
        createFuturePayments(model);
        createHistoryPayments(model);
    }

    private void createFuturePayments(PaymentsModel model) {
        // With no future details, futurePayments is left null.
        futurePayments = null;
        if (!model.futurePayments.isEmpty()) {
            List<PaymentDetails> details = model.futurePayments;
            // The model's own list is sorted in place.
            Collections.sort(details);
            // This is the next payment day on or after one month from today, for example 20 Feb
            // when today is 10 Jan.
            LocalDate paymentDate = paymentDate(LocalDate.now());
            double paymentAmount = total(details);
            // paymentDate always returns a 5th or a 20th, so this range is never null.
            LocalDate[] datesRange = paymentRange(paymentDate);
            double detailsFee = fee(paymentAmount, READY_FEE_PERCENT);
            futurePayments = new PresentablePayment(paymentDate, paymentAmount, datesRange, READY_FEE_PERCENT,
                    detailsFee, details, false);

        }

    }

    private void createHistoryPayments(PaymentsModel model) {
        historyPayments = new SafeList<>();
        // Each history entry keeps the server's totalPrice and quandoFee instead of recomputing
        // them from the details.
        for (PaymentHistoryModel m : model.historyPayments) {
            List<PaymentDetails> details = m.details;
            Collections.sort(details);
            LocalDate paymentDate = m.date;
            double paymentAmount = m.totalPrice;
            // Server dates may not be payment days, so the range can fall back to the detail
            // dates.
            LocalDate[] datesRange = paymentRangeOrDefault(paymentDate, details);
            double detailsFeePercent = feePercent(m.totalPrice, m.quandoFee);
            double detailsFee = m.quandoFee;
            PresentablePayment p = new PresentablePayment(paymentDate, paymentAmount, datesRange, detailsFeePercent,
                    detailsFee, details, true);
            historyPayments.add(p);
        }
        // History entries are ordered by PresentablePayment's natural order.
        Collections.sort(historyPayments);
    }

    private void createReadyPayments(PaymentsModel model) {
        // Unlike the future payment, this one is always built, even when the list is empty, in
        // which case the amount and fee are 0.
        List<PaymentDetails> details = model.readyForPayment;
        Collections.sort(details);
        // One month before the next payment date: for today 10 Jan that is 20 Feb minus a month,
        // so 20 Jan, covering 6 Dec to 20 Dec.
        LocalDate paymentDate = paymentDate(LocalDate.now()).minusMonths(1);
        double paymentAmount = total(details);
        LocalDate[] datesRange = paymentRange(paymentDate);
        double detailsFee = fee(paymentAmount, READY_FEE_PERCENT);
        readyPayments = new PresentablePayment(paymentDate, paymentAmount, datesRange, READY_FEE_PERCENT,
                detailsFee, details, false);
    }
}
