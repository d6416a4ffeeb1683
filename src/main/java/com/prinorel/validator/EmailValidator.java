package com.prinorel.validator;

/**
 * Checks an e-mail address's form (local part, "@", a domain with a known top-level domain or an
 * IP address); null or empty fails. The work is handed on to commons-validator.
 */
public class EmailValidator {

    private static final EmailValidator INSTANCE = new EmailValidator();

    public static EmailValidator getInstance() {
        return INSTANCE;
    }

    public boolean isValid(String email) {
        return org.apache.commons.validator.routines.EmailValidator.getInstance().isValid(email);
    }
}
