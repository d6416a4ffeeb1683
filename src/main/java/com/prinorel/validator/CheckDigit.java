package com.prinorel.validator;

/**
 * Interface for check digit classes.
 */
interface CheckDigit {

    /**
     * Calculates the <i>Check Digit</i> for a code.
     *
     * @param code
     *            The code to calculate the checkdigit for
     * @return The calculated Check Digit
     * @throws CheckDigitException
     *             if an error occurs calculating the check digit for the
     *             specified code
     */
    String calculate(String code) throws CheckDigitException;

    /**
     * Validates the <i>Check Digit</i> for a code.
     *
     * @param code
     *            The code to validate
     * @return <code>true</code> if valid, otherwise <code>false</code>
     */
    boolean isValid(String code);

}
