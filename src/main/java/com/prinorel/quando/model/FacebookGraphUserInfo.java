/*
 * Collects user profile data with public mutable fields that callers fill directly.
 */
package com.prinorel.quando.model;

import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.joda.time.LocalDate;

@SuppressWarnings("PublicField")
public class FacebookGraphUserInfo {
  /**
   * The only field left null by default; every other string starts empty.
   */
  public LocalDate birthday;

  public String id = "";
  public String firstName = "";
  public String lastName = "";
  public String fullName = "";
  public String imageUrl = "";
  public String coverUrl = "";
  public String email = "";
  public String gender = "";
  public String locale = "";
  public String timezone = "";

  /**
   * Each instance gets its own two lists, so no instances share list contents.
   */
  public List<String> friends = new SafeList<>();
  public List<String> likes = new SafeList<>();

  public String data = "";
  public String uploadedImageUrl = "";
  public String uploadedCoverUrl = "";
}
