/*
 * Handles the controls at the top of the search results: the subservice filter dialog, the sort
 * dialog, the address and sort labels, and whether to show the emergency card or the
 * nothing-nearby notice. The dialogs turn each choice into new BusinessListParams, which are
 * passed to interactor.apply and reported to analytics, then the view is told through a
 * main-thread callback. The dialogs map list indexes back to subservices or sort types by
 * rebuilding the same lists, so those lists must keep the same order as the dialog rows.
 */
package com.prinorel.quando.presenter;

import com.prinorel.quando.Config;
import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.MultiChoiceDialog;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.interactor.user.BusinessListInteractor;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessType;
import com.prinorel.quando.model.businesslist.BusinessListParams;
import com.prinorel.quando.model.businesslist.BusinessListSortType;
import com.prinorel.quando.model.subservice.Subservice;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

public class BusinessListTopPresenter extends Interactor {

  /**
   * Equal to the number of sort types plus one, so it never matches a BusinessListSortType
   * ordinal.
   */
  public static final int SORT_MAP_VIEW = BusinessListSortType.values().length + 1;
  private static final String HEART = "\u2665";

  private final BusinessListInteractor interactor;

  public BusinessListTopPresenter(BusinessListInteractor interactor) {this.interactor = interactor;}

  /**
   * Invokes the callback with true after each toggle. Closing the dialog does nothing.
   */
  public void clickServices(final MainThreadCallback<Boolean> callback) {
    // Names are added in the order of interactor.getSubservices(), so dialog row i is subservice i
    // in the delegate methods below.
    List<String> strs = new SafeList<>();
    for (Subservice service : interactor.getSubservices()) {
      strs.add(service.getName());
    }
    config.getControllers().createMultiChoiceDialog(new MultiChoiceDialog.MultiChoiceDelegate() {
      @Override
      public boolean isSelected(int index) {
        return interactor.getCurrentParams().isFilterBySubservice(interactor.getSubservices().get(index));
      }

      @Override
      public void onDismiss() {
      }

      @Override
      public void setSelected(int index, boolean selected) {
        Subservice sub = interactor.getSubservices().get(index);
        if (selected) {
          config.getControllers().getAnalyticsController().analytics(
              new AnalyticsEvent("C_SearchResults_Filter_Subservice_Select").param(AnalyticsEvent.AnalyticsParam.SubServiceID, sub.getId()));
          interactor.apply(interactor.getCurrentParams().filterAddSubservice(sub));
        } else {
          config.getControllers().getAnalyticsController().analytics(
              new AnalyticsEvent("C_SearchResults_Filter_Subservice_Unselect").param(AnalyticsEvent.AnalyticsParam.SubServiceID, sub.getId()));
          BusinessListParams newParams = interactor.getCurrentParams().filterRemoveSubservice(sub);
          // Price sort is offered only while some subservice filter is active (see getSortTypes).
          // Removing the last filter while sorting by price therefore switches to the interactor's
          // default sort, so the current sort never falls outside the offered list.
          if (newParams.getFilterSubservices().isEmpty() && newParams.getSortType() == BusinessListSortType.Price) {
            newParams.setSort(interactor.getDefaultSortType());
          }
          interactor.apply(newParams);
        }
        callback.runOnMain(true);
      }
    }).show(strs);
  }

  /**
   * Calls back with MapView for the map row, with OK once a sort is applied, and not at all when
   * distance sort is refused.
   */
  public void clickSort(final MainThreadCallback<ReturnValues> callback) {
    List<String> strs = getSortTitles();
    config.getControllers().createSingleChoiceDialog(index -> {
      // Rows past the sort types can only be the map view title that getSortTitles appends. With
      // no subservice filter there are 7 sort types, so row 7 is the map view. With a filter there
      // are 8, so row 8 is.
      if (index >= getSortTypes().size()) {
        config.getControllers().getAnalyticsController().analytics(new AnalyticsEvent("C_SearchResults_Filter_OrderBy_MapView"));
        callback.runOnMain(ReturnValues.MapView);
      } else {
        BusinessListSortType sortType = getSortTypes().get(index);
        // Distance sort needs a selected address. Without one the user is shown a toast, the
        // params stay as they are, and the callback is not called.
        if (sortType == BusinessListSortType.Distance && interactor.getSelectedAddress().isEmpty()) {
          config.getControllers().getToastController().toastKey("CTOAST_NEED_LOC_FOR_SORT_DISTANCE");
        } else {
          interactor.apply(interactor.getCurrentParams().setSort(sortType));
          switch (sortType) {
            case Availability:
            // Availability and any sort type not listed here log the same availability event.
            default:
              config.getControllers().getAnalyticsController().analytics(new AnalyticsEvent("C_SearchResults_Filter_OrderBy_Availability"));
              break;
            case Distance:
              config.getControllers().getAnalyticsController().analytics(new AnalyticsEvent("C_SearchResults_Filter_OrderBy_Distance"));
              break;
            case Price:
              config.getControllers().getAnalyticsController().analytics(new AnalyticsEvent("C_SearchResults_Filter_OrderBy_Price"));
              break;
            case Rank:
              config.getControllers().getAnalyticsController().analytics(new AnalyticsEvent("C_SearchResults_Filter_OrderBy_Rank"));
              break;
            case Regulars:
              config.getControllers().getAnalyticsController().analytics(new AnalyticsEvent("C_SearchResults_Filter_OrderBy_FriendRegulars"));
              break;
            case Reviews:
              config.getControllers().getAnalyticsController().analytics(new AnalyticsEvent("C_SearchResults_Filter_OrderBy_FriendReviews"));
              break;
            case Friends:
              config.getControllers().getAnalyticsController().analytics(new AnalyticsEvent("C_SearchResults_Filter_OrderBy_Friends"));
              break;
            case Relevancy:
              config.getControllers().getAnalyticsController().analytics(new AnalyticsEvent("C_SearchResults_Filter_OrderBy_Relevancy"));
              break;
          }
          callback.runOnMain(ReturnValues.OK);
        }
      }
    }).show(strs, getSortTypes().indexOf(interactor.getCurrentParams().getSortType()));
  }

  public String getAddressText() {
    // Without a selected address the text tells apart a GPS that is online but found no address
    // from having no location at all.
    return !Address.isEmpty(interactor.getSelectedAddress())
        ? interactor.getSelectedAddress().address
        : config.getDeviceInfo().isGpsOnline() ? string("CSEARCHRESULTS_NO_ADDRESS_FOUND") : string("CSEARCHRESULTS_NO_LOCATION");
  }

  public Location getDeviceLocation() {return Config.get().getLocaleManager().getDeviceLocation();}

  /**
   * Short labels for the current sort. Reviews uses the SHORT key and Rank has no heart, unlike
   * the dialog titles from getStringForType.
   */
  public String getSortString() {
    switch (interactor.getCurrentParams().getSortType()) {
      case Availability:
        return string("CSEARCHRESULTS_FILTER_SORT_AVILABLITY");
      case Rank:
        return string("CSEARCHRESULTS_FILTER_SORT_RATING");
      case Reviews:
        return string("CSEARCHRESULTS_FILTER_SORT_REVIEWS_SHORT");
      case Regulars:
        return string("CSEARCHRESULTS_FILTER_SORT_REGULARS");
      case Friends:
        return string("CSEARCHRESULTS_FILTER_SORT_FRIENDS");
      case Distance:
        return string("CSEARCHRESULTS_FILTER_SORT_DISTANCE");
      case Price:
        return string("CSEARCHRESULTS_FILTER_SORT_PRICE");
      case Relevancy:
        return string("CSEARCHRESULTS_FILTER_SORT_RELEVANCY");
      default:
        return string("CSEARCHRESULTS_FILTER_SORT_REVIEWS_SHORT");
    }
  }

  public boolean hasDeviceLocation() {return Config.get().getLocaleManager().hasDeviceLocation();}

  public boolean shouldShowEmergencyCard() {
    // True only when every business type supports emergencies. An empty type list gives 0 == 0, so
    // it is true too.
    int emergencySupported = CollectionUtils.countMatches(interactor.getTypes(), (BusinessType type) -> type.isEmergencySupported());
    return emergencySupported == interactor.getTypes().size();
  }

  public boolean shouldShowNoBusinessesNearMe() {
    // Shown only when an address is selected and no business in the current list matches
    // BusinessNearMePredicate for that address's location and coverage area.
    return !Address.isEmpty(interactor.getSelectedAddress())
        && !CollectionUtils.exists(interactor.getCurrentList(),
                                   new BusinessNearMePredicate(interactor.getSelectedAddress().location, interactor.getSelectedAddressCoverageAreaId()));
  }

  /**
   * Titles follow getSortTypes one for one, so a dialog index maps straight to a sort type. The
   * map view title is added last, and only if some listed business is static or both.
   */
  private List<String> getSortTitles() {
    List<String> titles = new SafeList<>();
    for (BusinessListSortType type : getSortTypes()) {
      titles.add(getStringForType(type));
    }
    if (hasStaticOrBothBusiness()) {
      titles.add(string("CSEARCHRESULTS_FILTER_SORT_MAPVIEW"));
    }
    return titles;
  }

  /**
   * The order here sets the dialog row order and the indexes used in clickSort. Price is inserted
   * before Distance only while filtering by subservice.
   */
  private List<BusinessListSortType> getSortTypes() {
    List<BusinessListSortType> types = new SafeList<>();
    types.add(BusinessListSortType.Relevancy);
    types.add(BusinessListSortType.Rank);
    types.add(BusinessListSortType.Reviews);
    types.add(BusinessListSortType.Regulars);
    types.add(BusinessListSortType.Friends);
    types.add(BusinessListSortType.Availability);
    if (interactor.getCurrentParams().isFilterBySubservice()) {
      types.add(BusinessListSortType.Price);
    }
    types.add(BusinessListSortType.Distance);
    return types;
  }

  private String getStringForType(BusinessListSortType type) {
    switch (type) {
      case Availability:
        return string("CSEARCHRESULTS_FILTER_SORT_AVILABLITY");
      case Rank:
        // The dialog title for rank adds a heart after the label.
        return string("CSEARCHRESULTS_FILTER_SORT_RATING") + " " + HEART;
      case Reviews:
        return string("CSEARCHRESULTS_FILTER_SORT_REVIEWS_LONG");
      case Regulars:
        return string("CSEARCHRESULTS_FILTER_SORT_REGULARS");
      case Friends:
        return string("CSEARCHRESULTS_FILTER_SORT_FRIENDS");
      case Distance:
        return string("CSEARCHRESULTS_FILTER_SORT_DISTANCE");
      case Price:
        return string("CSEARCHRESULTS_FILTER_SORT_PRICE");
      case Relevancy:
        return string("CSEARCHRESULTS_FILTER_SORT_RELEVANCY");
      default:
        return string("CSEARCHRESULTS_FILTER_SORT_REVIEWS_LONG");
    }
  }

  private boolean hasStaticOrBothBusiness() {
    return CollectionUtils.exists(interactor.getCurrentList(), (Business business) -> business.isStaticOrBoth());
  }

  public enum ReturnValues {
    MapView, OK
  }

  /**
   * Matches a business that is reachable from the selected address, either by location or by
   * service area.
   */
  static class BusinessNearMePredicate implements Predicate<Business> {

    private static final int MAX_KILOMETERS = 10;

    private final Location origin;
    private final long coverageAreaId;

    public BusinessNearMePredicate(Location origin, long coverageAreaId) {
      this.origin = origin;
      this.coverageAreaId = coverageAreaId;
    }

    @Override
    public boolean evaluate(Business business) {
      // A business that is both static and portable matches if either test passes.
      return staticAndLessThan10km(business) || portableAndCoversArea(business);
    }

    private boolean portableAndCoversArea(Business business) {
      return business.isPortableOrBoth() && business.isAreaCovered(coverageAreaId);
    }

    private boolean staticAndLessThan10km(Business business) {
      // Compares getAerialDistanceFrom, taken from the business address location, with
      // MAX_KILOMETERS using a strict less-than, so a distance of exactly 10 does not match.
      return business.isStaticOrBoth() && origin.getAerialDistanceFrom(business.getAddress().location) < MAX_KILOMETERS;
    }
  }
}
