package com.prinorel.quando.utils;

import org.apache.commons.lang3.StringUtils;

public class NameValidator {
  
  public static enum ReturnValues {
    OK, InvalidFirstName, MissingLastName, InvalidLastName
  }
  
  /**
   * 
   * @return Array with 2 length: first name + last name; if the last name is missing, an empty string is returned in its place.
   */
  public static String[] getFirstLastName(String fullname) {
    String normalized = Utils.normalize(fullname);
    // Splits on the first space only: "Anna Maria Lee" gives "Anna" and "Maria Lee". A single word
    // gives an empty last name.
    String firstName = StringUtils.substringBefore(normalized, " ");
    String lastName = StringUtils.substringAfter(normalized, " ");

    return new String[] { firstName, lastName };
  }
  
  public static ReturnValues isValidFullName(String fullname) {
    String[] names = getFirstLastName(fullname);
    
    if (!isValidName(names[0])) {
      return ReturnValues.InvalidFirstName;
    }
    
    // Last name must exist as well
    if (StringUtils.isBlank(names[1])) {
      return ReturnValues.MissingLastName;
    }
    
    if (!isValidName(names[1])) {
      return ReturnValues.InvalidLastName;
    }
    
    return ReturnValues.OK;
  }
  
  public static boolean isValidName(String name) {
    String normalized = Utils.normalize(name);
    
    // Bounds are inclusive and apply to the normalized text: 2 to 30 characters.
    return StringUtils.isNotBlank(normalized) // Not blank
        && normalized.length() >= 2 // At least 2 characters
        && normalized.length() <= 30; // No more than 30 characters
  }
  
  private NameValidator() {
    // Do nothing
  }
}
