/*
 * Checks and normalizes phone numbers against a Country's prefix and expected digit counts.
 * normalize turns the input into "+", then the prefix, then the local digits. isValid accepts a
 * number only when that string has the exact length for a mobile or landline number, and the
 * public checks choose which length applies.
 */
package com.prinorel.quando.utils;

import com.prinorel.quando.model.Country;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrBuilder;

public class PhoneValidator {
  
  public static boolean isValidAnyPhone(Country country, String phone) {
    return isValid(country, phone, true) || isValid(country, phone, false);
  }
  
  public static boolean isValidLandlinePhone(Country country, String phone) {
    return isValid(country, phone, false);
  }
  
  public static boolean isValidMobilePhone(Country country, String phone) {
    return isValid(country, phone, true);
  }
  
  /**
   * @return The full phone object along with its country prefix (with '+' at the beginning).
   * <br/> Formatting is as following: '+[PREFIX][PHONE]'
   */
  public static String normalize(Country country, String phone) {
    if (country == null) {
      return "";
    }
    
    // Any missing piece (country, prefix digits or phone digits) yields "", which isValid treats
    // as invalid.
    String normalizedPrefix = Utils.stripNonNumbers(country.phonePrefix);
    if (StringUtils.isBlank(normalizedPrefix)) {
      return "";
    }
    
    String normalizedActualPhone = getActualPhone(normalizedPrefix, phone);
    if (StringUtils.isBlank(normalizedActualPhone)) {
      return "";
    }
    
    return new StrBuilder()
        .append("+")
        .append(normalizedPrefix)
        .append(normalizedActualPhone)
        .toString();
  }
  
  private static String getActualPhone(String phonePrefix, String phone) {
    String normalizedPhone = Utils.stripNonNumbers(phone);
    
    // Strip the country prefix, then a leading zero
    normalizedPhone = StringUtils.removeStart(normalizedPhone, phonePrefix);
    // Only one leading zero is removed, and the prefix is removed only when the digits begin with
    // it. Example: prefix "972" and digits "0541234567" give "541234567", so normalize returns
    // "+972541234567".
    return StringUtils.removeStart(normalizedPhone, "0");
  }
  
  private static boolean isValid(Country country, String phone, boolean checkMobileNumber) {
    if (country == null) {
      return false;
    }
    
    String fullPhoneNumber = normalize(country, phone);
    if (fullPhoneNumber.isEmpty()) {
      return false;
    }
    
    // +1 for the '+' prefix
    int expectedNumberOfDigits = (checkMobileNumber ? country.mobileNumberLength : country.landlineNumberLength);
    // The check uses the raw phonePrefix length: with "972" and 9 mobile digits, 3 + 1 + 9 = 13
    // matches "+972541234567".
    return StringUtils.length(fullPhoneNumber) == (StringUtils.length(country.phonePrefix) + 1 + expectedNumberOfDigits);
  }
  
  private PhoneValidator() {
    // Do nothing
  }
}
