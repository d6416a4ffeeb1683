/*
 * Holds one immutable activity feed entry linking a type, a business and a user with a timestamp.
 */
package com.prinorel.quando.model;

import org.joda.time.DateTime;

public class NewsItem {
  public final NewsItemType type;
  public final long businessId;
  public final String businessImageUrl;
  public final String businessName;
  public final String userName;
  public final String userImage;
  public final DateTime timestamp;
  /**
   * The only field that is not final, so it can be reassigned after construction.
   */
  public long userId;

  public NewsItem(final NewsItemType type, final long businessId, final String businessImageUrl,
    final String businessName, final String userName, final String userImage, final DateTime timestamp,
    final long userId) {
    this.type = type;
    this.businessId = businessId;
    this.businessImageUrl = businessImageUrl;
    this.businessName = businessName;
    this.userName = userName;
    this.userImage = userImage;
    this.timestamp = timestamp;
    this.userId = userId;
  }

}
