package com.prinorel.validator;

/**
 * Thrown when a check digit cannot be calculated for a code, e.g. one that is not all digits.
 */
public class CheckDigitException extends Exception {

    private static final long serialVersionUID = 1L;

    public CheckDigitException(String message, Throwable cause) {
        super(message, cause);
    }
}
