/*
 * Carries one page of liked ids from a paged likes listing, together with the URL of the following
 * page.
 */
package com.prinorel.quando.model;

import com.prinorel.quando.utils.SafeList;

import java.util.List;

public class FacebookGraphLikesPage {
  /**
   * One shared instance, so anything added to its list is seen by every user of EMPTY.
   */
  public static final FacebookGraphLikesPage EMPTY = new FacebookGraphLikesPage(new SafeList<>(), "");

  public final List<String> likes;
  public final String nextPageUrl;

  public FacebookGraphLikesPage(final List<String> likes, final String nextPageUrl) {
    this.likes = likes;
    this.nextPageUrl = nextPageUrl;
  }

  /**
   * Decides from the page size alone: a page holding 100 or more likes counts as full, which
   * suggests more may follow; nextPageUrl is not checked.
   */
  public boolean hasNext() {
    return likes.size() >= 100;
  }
}
