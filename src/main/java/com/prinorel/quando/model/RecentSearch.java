/*
 * Records a search term with the time it was made. The constructor refuses null values.
 */
package com.prinorel.quando.model;

import org.joda.time.DateTime;

public class RecentSearch {
  public final DateTime dateTime;
  public final String term;

  public RecentSearch(final DateTime dateTime, final String term) {
    // The message shows both values, for example "null,pizza", so it is clear which one was
    // missing.
    if (dateTime == null || term == null) {
      throw new NullPointerException(dateTime + "," + term);
    }
    this.dateTime = dateTime;
    this.term = term;
  }

}
