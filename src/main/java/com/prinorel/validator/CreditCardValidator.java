package com.prinorel.validator;

import org.apache.commons.validator.routines.checkdigit.LuhnCheckDigit;

/**
 * Checks a card number of any issuer: 12 to 19 digits whose last digit is the Luhn check digit of
 * the rest. The work is handed on to commons-validator.
 */
public class CreditCardValidator implements CheckDigit {

    private static final org.apache.commons.validator.routines.CreditCardValidator GENERIC =
            org.apache.commons.validator.routines.CreditCardValidator.genericCreditCardValidator();

    /**
     * The Luhn check digit to append to code, which holds digits only.
     */
    @Override
    public String calculate(String code) throws CheckDigitException {
        try {
            return LuhnCheckDigit.LUHN_CHECK_DIGIT.calculate(code);
        } catch (org.apache.commons.validator.routines.checkdigit.CheckDigitException e) {
            throw new CheckDigitException(e.getMessage(), e);
        }
    }

    /**
     * Null, blanks and any character other than a digit fail; callers strip separators first.
     */
    @Override
    public boolean isValid(String card) {
        return GENERIC.isValid(card);
    }
}
