/*
 * Keeps the state behind one search result's business list, and rebuilds a filtered, sorted view
 * of it on request. loadData runs five loading tasks through the dispatcher's dispatchAndWait,
 * picks a default sort and any preselected subservice, then calls apply. apply refills
 * filteredList from every business in the result, computes availability and prices, drops what the
 * filter rejects and sorts the rest using the selected address and its coverage area. Dialog
 * handlers and address selection change currentParams or selectedAddress, and address selection
 * reapplies the list. Recent addresses are stored as a JSON list in local storage, capped at 20
 * entries.
 */
package com.prinorel.quando.interactor.user;

import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.interactor.AddressGeocoderInteractor;
import com.prinorel.quando.interactor.CoverageAreaInteractor;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.json.domain.RecentAddressJson;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.AddressType;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.TypedAddress;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessType;
import com.prinorel.quando.model.businesslist.BusinessListFilter;
import com.prinorel.quando.model.businesslist.BusinessListParams;
import com.prinorel.quando.model.businesslist.BusinessListPriceCalculator;
import com.prinorel.quando.model.businesslist.BusinessListSort;
import com.prinorel.quando.model.businesslist.BusinessListSortType;
import com.prinorel.quando.model.businesslist.BusinessListTimeCalculator;
import com.prinorel.quando.model.businesslist.RecentAddress;
import com.prinorel.quando.model.businesslist.SearchResult;
import com.prinorel.quando.model.comparator.NameComparator;
import com.prinorel.quando.model.predicate.SubserviceInBusinessesPredicate;
import com.prinorel.quando.model.predicate.TypeInBusinessesPredicate;
import com.prinorel.quando.model.predicate.UniqueIdPredicate;
import com.prinorel.quando.model.subservice.Subservice;
import com.prinorel.quando.presenter.BusinessListResultsPresenter;
import com.prinorel.quando.presenter.BusinessListTopPresenter;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.request.promotion.GetActivePromotions;
import com.prinorel.quando.utils.SafeList;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

public class BusinessListInteractor extends Interactor {

  /**
   * Local storage key under which the recent address list is saved as a JSON array string.
   */
  private static final String RECENT_ADDRESSES = "BusinessListInteractor_RecentAddresses";
  private static final RecentAddressJson ADAPTER = new RecentAddressJson();
  private final SearchResult searchResult;
  /**
   * apply clears and refills this same instance, so a list obtained from getCurrentList reflects
   * every later apply.
   */
  private final List<Business> filteredList;
  private final BusinessListTopPresenter topPresenter;
  private final BusinessListResultsPresenter resultsPresenter;
  private final BusinessListTimeCalculator timeCalculator;
  /**
   * Created anew on each apply; the price and discount getters read whichever calculator the last
   * apply built.
   */
  private BusinessListPriceCalculator priceCalculator;
  /**
   * Assigned by the GetActivePromotions request inside loadData; apply passes it into each new
   * price calculator.
   */
  private List<Promotion> promotions;
  private List<BusinessType> types = new SafeList<>();
  private List<Subservice> subservices = new SafeList<>();
  private BusinessListParams currentParams = new BusinessListParams();
  private Address deviceLocationAddress = Address.EMPTY;
  private Address selectedAddress = Address.EMPTY;
  /**
   * Coverage area of selectedAddress, or 0 while no address is selected.
   */
  private long selectedAddressAreaCode;

  public BusinessListInteractor(SearchResult searchResult) {
    this.searchResult = searchResult;
    this.filteredList = new SafeList<>();
    this.timeCalculator = new BusinessListTimeCalculator();
    this.topPresenter = new BusinessListTopPresenter(this);
    this.resultsPresenter = new BusinessListResultsPresenter(this);
  }

  public List<Business> apply(BusinessListParams params) {
    currentParams = params;
    filteredList.clear();
    filteredList.addAll(searchResult.businesses);
    // Availability and prices are computed before filtering because the filter and the sort both
    // read the per-business maps they produce.
    timeCalculator.computeAvailability(params);
    priceCalculator = new BusinessListPriceCalculator(params.getFilterSubservices(), promotions);
    priceCalculator.calculatePrices(filteredList);

    // Filter
    CollectionUtils.filter(filteredList, new BusinessListFilter(currentParams, timeCalculator.getComputedAvailabilityByBusinessId(), priceCalculator.getPriceByBusinessId()));

    // Sort
    Collections.sort(filteredList, BusinessListSort.createSort(currentParams.getSortType(), selectedAddress, selectedAddressAreaCode, timeCalculator.getComputedAvailabilityByBusinessId(), priceCalculator.getPriceByBusinessId()));

    return filteredList;
  }

  /**
   * Offers the seven strings from getDayStrings with the current day preselected; the chosen index
   * becomes the filter day and the callback receives true.
   */
  public void clickAvailabilityDay(MainThreadCallback<Boolean> callback) {
    config.getControllers().createSingleChoiceDialog((index) -> {
      setSeletedDayIndex(index);
      callback.runOnMain(true);
    }).show(getDayStrings(), getDaySelectedIndex());
  }

  /**
   * The end-time picker opens only after a start time is chosen; both start at the current
   * interval's bounds.
   */
  public void clickAvailabilityTime(MainThreadCallback<Boolean> callback) {
    config.getControllers().createTimePickerDialog((fromTime) -> {
      config.getControllers().createTimePickerDialog((toTime) -> {
        // When the setter returns false the toast is shown, but the callback below still runs with
        // true.
        if (!currentParams.setFilterByAvailabilitySpecificInterval(fromTime, toTime))
          config.getControllers().getToastController().toastKey("BTOAST_HAPPY_END_BOEFORE_START");
        callback.runOnMain(true);
      })
              .show(currentParams.getFilterByAvailabilitySpecificInterval().getEnd().toLocalTime(),
                      15);
    })
            .show(currentParams.getFilterByAvailabilitySpecificInterval().getStart().toLocalTime(),
                    15);
  }

  /**
   * The geocoder's completed result is handed straight to the caller's runOnMain.
   */
  public void geocode(String address, MainThreadCallback<Address> callback) {
    new AddressGeocoderInteractor().geocode(address, new MainThreadCallback<Address>() {
      @Override
      public void completed(Address result) {
        callback.runOnMain(result);
      }

      @Override
      public void runOnMain(Address result) {
        if (!Address.isEmpty(result)) {
          saveRecentAddress(result);
          selectAddress(result);
          super.runOnMain(result);
        } else
          config.getControllers().getToastController().toastKey("CTOAST_NO_ADDRESS_FOUND");
      }
    });
  }

  /**
   * Order is fixed: the current device address, then the signed-in user's home address, then the
   * recent addresses, at most 20. Each of the first two is added only if present.
   */
  public List<TypedAddress> getAddressList() {
    List<TypedAddress> list = new SafeList<>();
    if (!deviceLocationAddress.isEmpty())
      list.add(new TypedAddress(AddressType.Current, deviceLocationAddress));
    if (config.getUserManager().isSignedIn() && !Address.isEmpty(config.getUserManager().getUser().getHomeAddress()))
      list.add(new TypedAddress(AddressType.Home, config.getUserManager().getUser().getHomeAddress()));
    List<RecentAddress> recentAddresses = loadRecentAddresses();
    for (RecentAddress recentAddress : recentAddresses)
      list.add(new TypedAddress(AddressType.Saved, recentAddress));
    return list;
  }

  public DateTime getAvailabilityForBusiness(long businessId) {
    return timeCalculator.get(businessId);
  }

  public List<Business> getCurrentList() {
    return filteredList;
  }

  public BusinessListParams getCurrentParams() {
    return currentParams;
  }

  /**
   * Counts whole days from today to the filter start date, so a start date of tomorrow gives 1,
   * matching index 1 in getDayStrings.
   */
  public int getDaySelectedIndex() {
    return Days.daysBetween(LocalDate.now(), currentParams.getFilterByAvailabilitySpecificInterval().getStart().toLocalDate()).getDays();
  }

  /**
   * Index 0 is today and index 6 is six days ahead; each entry is the long date, a comma, then the
   * day in words.
   */
  public List<String> getDayStrings() {
    List<String> strs = new SafeList<>();
    DatePresenter dp = new DatePresenter();
    for (int i = 0; i < 7; i++)
      strs.add(dp.getLongStringForDate(LocalDate.now().plusDays(i))
              + ", "
              + dp.formatDayInWords(LocalDate.now().plusDays(i)));
    return strs;
  }

  public BusinessListSortType getDefaultSortType() {
    // A Normal search sorts by relevancy. Any other search sorts by rank when its first business
    // type supports emergencies; otherwise by distance if the device location is known, else by
    // rank.
    return searchResult.type == SearchResult.Type.Normal ? BusinessListSortType.Relevancy : (initDefaultSortType_IsEmergencyType() ? BusinessListSortType.Rank : (config.getLocaleManager().hasDeviceLocation() ? BusinessListSortType.Distance : BusinessListSortType.Rank));
  }

  public int getDiscountForBusiness(long businessId) {
    return priceCalculator.getDiscountForBusiness(businessId);
  }

  public IntRange getPriceForBusiness(long businessId) {
    return priceCalculator.get(businessId);
  }

  public BusinessListResultsPresenter getResultsPresenter() {
    return resultsPresenter;
  }

  public Address getSelectedAddress() {
    return selectedAddress;
  }

  public long getSelectedAddressCoverageAreaId() {
    return selectedAddressAreaCode;
  }

  /**
   * Returns the type id all filtered businesses share, or -1 when the list is empty or mixed. For
   * example, types 4, 4, 7 give -1 and 4, 4 give 4.
   */
  public long getSingleTypeId() {
    long type;
    if (filteredList.isEmpty())
      type = -1L;
    else {
      final long firstType = filteredList.get(0).getTypeId();
      type = firstType;
      if (!CollectionUtils.matchesAll(filteredList, (b) -> b.getTypeId() == firstType))
        type = -1L;
    }
    return type;
  }

  public List<Subservice> getSubservices() {
    return subservices;
  }

  public BusinessListTopPresenter getTopPresenter() {
    return topPresenter;
  }

  public IntRange getTotalPrice() {
    return priceCalculator.getTotalPrice();
  }

  public List<BusinessType> getTypes() {
    return types;
  }

  public boolean isSelectedAddressCoveredByBusiness(Business business) {
    // With no selected address text, every business counts as covering it.
    return selectedAddress.address.isEmpty() ? true : business.isAreaCovered(selectedAddressAreaCode);
  }

  public void loadData() {
    // These tasks fill types, the device address, availability data, promotions and subservices;
    // the steps below run only after dispatchAndWait returns.
    config.getDispatcher().dispatchAndWait(this::initTypes, this::initDeviceAddress, () -> timeCalculator.loadData(searchResult.businesses),
            () -> promotions = request(new GetActivePromotions()), this::initSubservices);
    // The default sort depends on the device location, so it is set after the device address has
    // been looked up.
    currentParams.setSort(getDefaultSortType());
    initPreselectSubsFromSearchResult();
    apply(currentParams);
  }

  public void selectAddress(Address address) {
    selectAddressInner(address);
    // The sort uses the selected address and its area code, so the list is rebuilt after every
    // selection.
    apply(currentParams);
  }

  public void setSeletedDayIndex(int index) {
    // Index 0 means today, matching the order of getDayStrings.
    currentParams.setFilterByAvailabilitySpecificInterval(LocalDate.now().plusDays(index));
  }

  /**
   * Parses the stored JSON, drops entries that fail Address.isValid, sorts them by RecentAddress's
   * own ordering and returns at most the first 20.
   */
  List<RecentAddress> loadRecentAddresses() {
    String str = config.getLocalStorage().load(RECENT_ADDRESSES);
    List<RecentAddress> recents = JsonUtils.readList(JsonUtils.toJsonArray(str), ADAPTER);
    CollectionUtils.filter(recents, (a) -> Address.isValid(a));
    Collections.sort(recents);
    return recents.subList(0, Math.min(recents.size(), 20));
  }

  /**
   * A duplicate is an entry whose address text equals the new one ignoring case; if one exists
   * nothing is written.
   */
  void saveRecentAddress(Address address) {
    List<RecentAddress> previousAddresses = loadRecentAddresses();
    if (!CollectionUtils.exists(previousAddresses, new EqualAddressesPredicate(address))) {
      // Inserted at index 0 before truncating, so with 20 already stored the twenty-first entry is
      // cut off when saving.
      previousAddresses.add(0, new RecentAddress(address, DateTime.now()));
      List<RecentAddress> newAddresses = previousAddresses.subList(0, Math.min(previousAddresses.size(), 20));
      config.getLocalStorage().save(RECENT_ADDRESSES, JsonUtils.writeList(newAddresses, ADAPTER).toString());
    }
  }

  /**
   * Only BusinessType and BusinessTypeAlias searches that carry an extra id qualify; the first id
   * is looked up and must be a known type with emergency support.
   */
  private boolean initDefaultSortType_IsEmergencyType() {
    boolean res = false;
    if ((searchResult.type == SearchResult.Type.BusinessType || searchResult.type == SearchResult.Type.BusinessTypeAlias) && !searchResult.extraDataIds.isEmpty()) {
      BusinessType type = config.getDataHolder().findBusinessType(searchResult.extraDataIds.get(0));
      res = type != null && type.isEmergencySupported();
    }
    return res;
  }

  /**
   * The device address found here becomes both the current address and the selection, without
   * reapplying; loadData calls apply later.
   */
  private void initDeviceAddress() {
    if (config.getLocaleManager().hasDeviceLocation()) {
      Address address = new AddressGeocoderInteractor().geocodeFirst(config.getLocaleManager().getDeviceLocation());
      if (!address.isEmpty()) {
        this.deviceLocationAddress = address;
        selectAddressInner(address);
      }
    }
  }

  /**
   * For a Subservice search, the first extra id is added to the filter when the data holder knows
   * that subservice.
   */
  private void initPreselectSubsFromSearchResult() {
    if (searchResult.type == SearchResult.Type.Subservice && !searchResult.extraDataIds.isEmpty()) {
      Subservice subservice = config.getDataHolder().findSubservice(searchResult.extraDataIds.get(0));
      if (subservice != null)
        currentParams.filterAddSubservice(subservice);
    }
  }

  /**
   * Copies every known subservice, keeps those that the result's businesses offer, then filters
   * the copies with UniqueIdPredicate before disambiguating names.
   */
  private void initSubservices() {
    List<Subservice> subservicesTemp = new SafeList<>();
    for (Subservice subservice : config.getDataHolder().getSubservices())
      subservicesTemp.add(new Subservice(subservice));
    CollectionUtils.filter(subservicesTemp, new SubserviceInBusinessesPredicate(searchResult.businesses));
    CollectionUtils.filter(subservicesTemp, new UniqueIdPredicate());
    initSubservicesWithTypeNoDuplicateNames(subservicesTemp);
  }

  private void initSubservicesWithTypeNoDuplicateNames(List<Subservice> subservicesTemp) {

    // Copy each subservice so its name can be changed; where several subservices share a name
    // (ignoring case), the business type name is appended to tell them apart.
    subservices = new SafeList<>();
    for (Subservice subservice : subservicesTemp) {
      Subservice newSub = new Subservice(subservice);
      subservices.add(newSub);
      // The count includes the subservice itself, so the suffix is added only when at least two
      // share a name. For example, two named Cleaning become "Cleaning (Home)" and "Cleaning
      // (Office)".
      if (CollectionUtils.countMatches(subservicesTemp, (t) -> StringUtils.equalsIgnoreCase(t.getName(), subservice.getName())) > 1)
        newSub.setName(subservice.getName() + " (" + config.getDataHolder().findBusinessType(subservice.getTypeId()).getName() + ")");
    }
    // Sorting follows renaming, so the suffixed names are ordered by their full text.
    Collections.sort(subservices, NameComparator.INSTANCE);
  }

  private void initTypes() {
    types = new SafeList<>(config.getDataHolder().getTypes());
    // Keeps only types that appear among the search result's businesses, then filters with
    // UniqueIdPredicate and sorts by name.
    CollectionUtils.filter(types, new TypeInBusinessesPredicate(searchResult.businesses));
    CollectionUtils.filter(types, new UniqueIdPredicate());
    Collections.sort(types, NameComparator.INSTANCE);
  }

  private void selectAddressInner(Address address) {
    // An empty address resets the selection to Address.EMPTY with area code 0.
    if (Address.isEmpty(address)) {
      selectedAddress = Address.EMPTY;
      selectedAddressAreaCode = 0;
    } else {
      selectedAddress = address;
      // Otherwise the area code comes from the coverage area lookup for the address location.
      selectedAddressAreaCode = new CoverageAreaInteractor().getArea(address.location);
    }
  }

  /**
   * Matches a recent address whose address text equals the target's, ignoring case;
   * saveRecentAddress uses it to find duplicates.
   */
  static class EqualAddressesPredicate implements Predicate<RecentAddress> {

    private final Address target;

    public EqualAddressesPredicate(Address target) {
      this.target = target;
    }

    @Override
    public boolean evaluate(RecentAddress object) {
      return object.address.equalsIgnoreCase(target.address);
    }
  }
}
