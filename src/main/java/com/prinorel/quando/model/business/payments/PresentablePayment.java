/*
 * Holds one immutable payment prepared for display: its date, amount, covered date range, fee as a
 * percent and as an amount, the underlying details and a paid flag. Sorting puts later payment
 * dates first. Gross and net prices are derived on request from the amount and the fee.
 */
package com.prinorel.quando.model.business.payments;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * Presentable payment object
 */
public class PresentablePayment implements Comparable<PresentablePayment>{

    private final LocalDate paymentDate;
    private final double paymentAmount;
    /**
     * Stored as the array passed in; the getter returns that same array.
     */
    private final LocalDate[] datesRange;
    private final double detailsFeePercent;
    private final double detailsFee;
    private final List<PaymentDetails> details;
    private final boolean alreadyPaid;

    public PresentablePayment(final LocalDate paymentDate, final double paymentAmount, final LocalDate[] datesRange, final double detailsFeePercent, final double detailsFee, final List<PaymentDetails> details, final boolean alreadyPaid) {
        this.paymentDate = paymentDate;
        this.paymentAmount = paymentAmount;
        this.datesRange = datesRange;
        this.detailsFeePercent = detailsFeePercent;
        this.detailsFee = detailsFee;
        this.details = details;
        this.alreadyPaid = alreadyPaid;
    }

    /**
     * Reversed order; for example, payments dated the 5th and the 9th sort as the 9th, then the
     * 5th.
     */
    @Override
    public int compareTo(PresentablePayment another) {
        return another.paymentDate.compareTo(paymentDate);
    }

    public LocalDate[] getDatesRange() {
        return datesRange;
    }

    public List<PaymentDetails> getDetails() {
        return details;
    }

    public double getDetailsFee() {
        return detailsFee;
    }

    public double getDetailsFeePercent() {
        return detailsFeePercent;
    }

    /**
     * Gross is the payment amount itself, with nothing added.
     */
    public double getDetailsGrossPrice() {
        return getPaymentAmount();
    }

    /**
     * Subtracts the fee amount from gross; for example, an amount of 100 with a fee of 12.5 gives
     * 87.5. The percent field is not used here.
     */
    public double getDetailsNetPrice() {
        return getDetailsGrossPrice() - getDetailsFee();
    }

    public double getPaymentAmount() {
        return paymentAmount;
    }

    public LocalDate getPaymentDate() {
        return paymentDate;
    }

    public boolean isAlreadyPaid() {
        return alreadyPaid;
    }

}
