/*
 * Holds a card number, CVV, expiry month and email. Non-digits are stripped from the number and
 * CVV and the email is normalized. Each isValid* method checks one field, and isValidValues
 * combines all of them except the number.
 */
package com.prinorel.quando.model;

import com.prinorel.quando.utils.Utils;
import com.prinorel.validator.CreditCardValidator;
import com.prinorel.validator.EmailValidator;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.YearMonth;

public class CreditCardDetails {
    public final String num;
    public final String cvv;
    public final YearMonth exp;
    public final String email;

    public CreditCardDetails(final String num, final String cvv, final YearMonth exp, final String email) {
        this.num = Utils.stripNonNumbers(num);
        this.cvv = Utils.stripNonNumbers(cvv);
        this.exp = exp;
        this.email = Utils.normalize(email);
    }

    public boolean isValidCVV() {
        // Accepts three or four digits after stripping; "12 3" is stored as "123" and passes.
        return StringUtils.length(cvv) >= 3 && StringUtils.length(cvv) <= 4;
    }

    public boolean isValidEmail() {
        return EmailValidator.getInstance().isValid(email);
    }

    public boolean isValidExpDate() {
        // The current month still passes; only earlier months fail, and a null expiry fails.
        return exp != null && !exp.isBefore(YearMonth.now());
    }

    public boolean isValidNum() {
        return new CreditCardValidator().isValid(num);
    }

    public boolean isValidValues() {
        // The card number is not part of this check; callers need isValidNum for it.
        return isValidCVV() && isValidExpDate() && isValidEmail();
    }
}
