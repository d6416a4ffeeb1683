/*
 * Collects the three groups of payments in one immutable object: history entries grouped by date,
 * entries ready for payment and future entries. The lists are stored exactly as passed in.
 */
package com.prinorel.quando.model.business.payments;

import java.util.List;

public class PaymentsModel {

    public final List<PaymentHistoryModel> historyPayments;
    public final List<PaymentDetails> readyForPayment;
    public final List<PaymentDetails> futurePayments;

    public PaymentsModel(final List<PaymentHistoryModel> historyPayments, final List<PaymentDetails> readyForPayment, final List<PaymentDetails> futurePayments) {
        this.historyPayments = historyPayments;
        this.readyForPayment = readyForPayment;
        this.futurePayments = futurePayments;
    }

}
