/*
 * Pairs a country with the language used for the user interface. Inside this package the name
 * refers to this class rather than java.util.Locale, unless java.util.Locale is imported.
 */
package com.prinorel.quando.model;

import com.prinorel.quando.config.Language;

public class Locale {
  public final Country country;
  public final Language uiLanguage;

  public Locale(final Country country, final Language uiLanguage) {
    this.country = country;
    this.uiLanguage = uiLanguage;
  }
}
