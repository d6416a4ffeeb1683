/*
 * Builds the display strings for one business row in a search result list, using the list
 * interactor and the shared config. getFriendText picks a label from friends' favourites or
 * reviews. getTagStrings gives a price tag, or a discount tag if there is no price, or empty
 * strings if there is neither.
 */
package com.prinorel.quando.presenter;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.interactor.user.BusinessListInteractor;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.model.business.Business;

public class BusinessListResultsPresenter extends Interactor {

  // Left-to-right mark
  private static final String LTR = "\u200e";

  private final BusinessListInteractor interactor;

  public BusinessListResultsPresenter(BusinessListInteractor interactor) {this.interactor = interactor;}

  public String getFriendText(Business business) {
    // A friend favourite takes priority over a friend review; a business with neither gets an
    // empty string.
    return hasFriendFav(business) ? config.getDataHolder().getStrings().get("CSEARCHRESULTS_FRIEND_FAV")
        : hasFriendRanked(business) ? config.getDataHolder().getStrings().get("CSEARCHRESULTS_FRIEND_REV") : "";
  }

  public IntRange getPriceForBusiness(Business business) {return interactor.getPriceForBusiness(business.getId());}

  /**
   * Returns {display text, raw value}. A non-zero price wins over any discount. A discount of 20
   * gives {"%" + LTR + "20" + LTR + " " + direction mark + discount label, "20"}. With no price
   * and a discount of 0 or less, both entries are "".
   */
  public String[] getTagStrings(Business business) {
    String[] ret;
    IntRange price = getPriceForBusiness(business);
    if (!price.isZero()) {
      ret = new String[]{config.getLocaleManager().getLocale(true).country.currencySymbol + LTR + price.toString() + LTR, price.toString()};
    } else {
      int discount = interactor.getDiscountForBusiness(business.getId());
      if (discount > 0) {
        ret = new String[]{"%" + LTR + discount + LTR + " " + config.getDataHolder().getStrings().getDirectionMark() + config.getDataHolder()
            .getStrings()
            .get("BHAPPY_DISCOUNT"), String.valueOf(discount)};
      } else {
        // Callers can always read two entries, even when there is no tag.
        ret = new String[]{"", ""};
      }
    }
    return ret;
  }

  public boolean hasDiscount(Business business) {return interactor.getDiscountForBusiness(business.getId()) > 0;}

  boolean hasFriendFav(Business business) {return config.getDataHolder().getFacebookData().getNumberOfFriendsFavorited(business.getId()) > 0;}

  boolean hasFriendRanked(Business business) {return config.getDataHolder().getFacebookData().getNumberOfFriendsReviewed(business.getId()) > 0;}
}
