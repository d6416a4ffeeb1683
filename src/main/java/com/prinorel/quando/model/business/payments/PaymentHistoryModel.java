/*
 * Groups past payment entries under one date, with the total price, the fee and the list of
 * PaymentDetails behind them. All fields are final; the list is stored as given.
 */
package com.prinorel.quando.model.business.payments;

import java.util.List;

import org.joda.time.LocalDate;

public class PaymentHistoryModel {

    public final LocalDate date;
    public final double totalPrice;
    /**
     * Stored as passed; it is not computed from totalPrice or details here.
     */
    public final double quandoFee;
    public final List<PaymentDetails> details;

    public PaymentHistoryModel(final LocalDate date, final double totalPrice, final double quandoFee, final List<PaymentDetails> details) {
        this.date = date;
        this.totalPrice = totalPrice;
        this.quandoFee = quandoFee;
        this.details = details;
    }

}
