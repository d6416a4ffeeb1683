package com.prinorel.quando.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.joda.time.YearMonth;
import org.junit.Test;

/** The card-number and e-mail checks that saving a card and paying by card rest on. */
public class CreditCardDetailsTest {
    private static final YearMonth NEXT_YEAR = YearMonth.now().plusYears(1);

    private static CreditCardDetails card(String num, String email) {
        return new CreditCardDetails(num, "123", NEXT_YEAR, email);
    }

    @Test
    public void cardNumberNeedsLuhnCheckDigitAndTwelveToNineteenDigits() {
        assertTrue(card("4111 1111 1111 1111", "").isValidNum());
        assertTrue(card("3056-9309-0259-04", "").isValidNum());
        assertFalse(card("4111 1111 1111 1112", "").isValidNum());
        // "42" passes the Luhn check but is far too short for a card.
        assertFalse(card("42", "").isValidNum());
        assertFalse(card("", "").isValidNum());
        assertFalse(card(null, "").isValidNum());
    }

    @Test
    public void emailMustBeAnAddressWithADomain() {
        assertTrue(card("", "  dana.levi@example.co.il ").isValidEmail());
        assertFalse(card("", "dana.levi@example").isValidEmail());
        assertFalse(card("", "dana.levi@@example.com").isValidEmail());
        assertFalse(card("", "dana levi@example.com").isValidEmail());
        assertFalse(card("", null).isValidEmail());
        // The e-mail is part of the values checked beside the card number.
        assertTrue(card("", "dana@example.com").isValidValues());
        assertFalse(card("", "dana@").isValidValues());
    }
}
