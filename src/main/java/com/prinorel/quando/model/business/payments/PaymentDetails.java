/*
 * Records one immutable payment entry: its date, the booking it belongs to and the amount. Sorting
 * puts later dates first.
 */
package com.prinorel.quando.model.business.payments;

import com.prinorel.quando.model.appointment.Booking;

import org.joda.time.LocalDate;

public class PaymentDetails implements Comparable<PaymentDetails> {

    public final LocalDate date;
    public final Booking booking;
    public final double amount;

    public PaymentDetails(final LocalDate date, final Booking booking,
                          final double amount) {
        this.date = date;
        this.booking = booking;
        this.amount = amount;
    }

    /**
     * Compares the other entry's date with this one's, which reverses the natural order; for
     * example, entries dated the 1st and the 3rd sort as the 3rd, then the 1st.
     */
    @Override
    public int compareTo(PaymentDetails another) {
        return another.date.compareTo(date);
    }

}
