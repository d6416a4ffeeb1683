/*
 * Holds a friend's profile for display: name, id, images, join time, favorite businesses, business
 * ranks and the count of favorites shared with the viewer. Values are filled through the setters
 * and read back through the getters. The two image values can only be read through getters that
 * substitute a default.
 */
package com.prinorel.quando.model;

import com.prinorel.quando.model.business.Business;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class FacebookFriendProfile {
  private String coverImage;
  private List<Business> favorites;
  private int favoritesInCommon;
  private DateTime joinedQuando;
  private List<BusinessRank> ranks;
  private String userFullName;
  private long userId;
  private String userImage;

  /**
   * Blank means null, empty or whitespace-only (StringUtils.isBlank); any of these yields the
   * fixed default cover image URL, so callers always get a usable address.
   */
  public String getCoverImageOrDefault() {
    return StringUtils.isBlank(coverImage) ? "http://images.app.example/images/defaults/defaultCover.jpg" : coverImage;
  }

  /**
   * Returns the stored list itself, so changes made by the caller are seen by this profile.
   */
  public List<Business> getFavorites() {
    return this.favorites;
  }

  public int getFavoritesInCommon() {
    return this.favoritesInCommon;
  }

  public DateTime getJoinedQuando() {
    return this.joinedQuando;
  }

  public List<BusinessRank> getRanks() {
    return this.ranks;
  }

  public String getUserFullName() {
    return this.userFullName;
  }

  public long getUserId() {
    return this.userId;
  }

  /**
   * Same rule as the cover image: a null, empty or whitespace-only user image falls back to the
   * fixed default user image URL.
   */
  public String getUserImageOrDefault() {
    return StringUtils.isBlank(userImage) ? "http://images.app.example/images/defaults/defaultUser.png" : userImage;
  }

  public void setCoverImage(final String coverImage) {
    this.coverImage = coverImage;
  }

  public void setFavorites(final List<Business> favorites) {
    this.favorites = favorites;
  }

  public void setFavoritesInCommon(final int favoritesInCommon) {
    this.favoritesInCommon = favoritesInCommon;
  }

  public void setJoinedQuando(final DateTime joinedQuando) {
    this.joinedQuando = joinedQuando;
  }

  public void setRanks(final List<BusinessRank> ranks) {
    this.ranks = ranks;
  }

  public void setUserFullName(final String userFullName) {
    this.userFullName = userFullName;
  }

  public void setUserId(final long userId) {
    this.userId = userId;
  }

  public void setUserImage(final String userImage) {
    this.userImage = userImage;
  }
}
