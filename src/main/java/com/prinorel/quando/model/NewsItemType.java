/*
 * Lists the kinds of feed entries with a lookup by name.
 */
package com.prinorel.quando.model;

import org.apache.commons.lang3.EnumUtils;

public enum NewsItemType {
  Heart, BrokenHeart, NewBusiness, Comment, HappyHour, NewFacebookUser, NewUserFavorite;

  /**
   * Needs an exact, case-sensitive match of a constant name; unknown or null text gives null.
   */
  public static NewsItemType parse(final String s) {
    return EnumUtils.getEnum(NewsItemType.class, s);
  }
}
