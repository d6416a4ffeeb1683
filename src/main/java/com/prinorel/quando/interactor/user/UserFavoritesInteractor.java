/*
 * Loads the current user's favorite businesses with their active promotions, next free times and
 * coverage areas. loadData hands two runnables to the dispatcher's dispatchAndWait: one fetches
 * the businesses by the user's favorite ids, reorders them, computes next free times and fetches
 * coverage areas, the other fetches active promotions. Discount lookups filter those promotions by
 * business id and keep the largest percentage. All getters read fields filled by loadData.
 */
package com.prinorel.quando.interactor.user;

import com.prinorel.quando.interactor.CoverageAreaInteractor;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.interactor.MultiSchedulesInteractor;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.predicate.IdPredicate;
import com.prinorel.quando.request.business.GetBusinessesById;
import com.prinorel.quando.request.promotion.GetActivePromotions;
import com.prinorel.quando.utils.SafeList;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.joda.time.DateTime;

/**
 * Business logic for list of favorite businesses (populated with next freeness).
 */
public class UserFavoritesInteractor extends Interactor{
	/**
	 * Its areas are fetched in loadBusinesses and read by coversArea.
	 */
	private final CoverageAreaInteractor coverageAreaInteractor = new CoverageAreaInteractor();
	
	private List<Business> favoritesBusinesses;
	/**
	 * Assigned only when the user has at least one favorite.
	 */
	private Map<Long, DateTime> nextFreeFromNowByBusinessId;
	private List<Promotion> activePromotions;
	
	public boolean coversArea(Business business) {
		// Without a device location every business counts as covered.
		if (!config.getLocaleManager().hasDeviceLocation()) return true;
		
		return business.isAreaCovered(coverageAreaInteractor.getCurrentLocationArea());
	}
	
	public int getDiscountForBusiness(final long businessId) {
		// Collects into a SafeList the promotions whose business id matches.
		List<Promotion> bizPromotions = CollectionUtils.select(activePromotions, new Predicate() {
			@Override
			public boolean evaluate(Object obj) {
				return ((Promotion)obj).getBusinessId() == businessId;
			}
			
		}, new SafeList<Promotion>());
		
		int discount = 0;
		// Keeps the largest percentage, e.g. promotions of 10 and 25 give 25; no promotions give
		// 0.
		for (Promotion p : bizPromotions) discount = Math.max(discount, p.getDiscountPercentage());
		return discount;
	}
	
	public String getDiscountStringForBusiness(long id) {
		if (!hasDiscountForBusiness(id)) return "";
		
		// For a discount of 20 this yields "%", a left-to-right mark, "20", another mark, a space,
		// the configured direction mark and the localized text.
		return "%\u200e" + getDiscountForBusiness(id) + "\u200e " + config.getDataHolder().getStrings().getDirectionMark() + string("BHAPPY_DISCOUNT");
	}
	
	public List<Business> getFavorites() {
		return favoritesBusinesses;
	}
	
	public DateTime getNextFreeForBusiness(Business business) {
		return nextFreeFromNowByBusinessId.get(business.getId());
	}
	
	public boolean hasDiscountForBusiness(long id) {
		return getDiscountForBusiness(id) != 0;
	}
	
	public void loadData() {
		config.getDispatcher().dispatchAndWait(new Runnable() {
			@Override
			public void run() {
				loadBusinesses();
			}
		}, new Runnable() {
			@Override
			public void run() {
				activePromotions = request(new GetActivePromotions());
			}
		});
	}
	
	private void loadBusinesses() {
		// No favorites means no request and an empty list.
		if (config.getUserManager().getUser().getFavoriteBusinesses().isEmpty()) {
			favoritesBusinesses = new SafeList<>();
		} else {
			favoritesBusinesses = request(new GetBusinessesById(new SafeList<>(config.getUserManager().getUser().getFavoriteBusinesses())));
			// The fetched order is not relied on; the list is rebuilt from the user's id list.
			favoritesBusinesses = sortBusinessesByLastAdded(favoritesBusinesses);
			nextFreeFromNowByBusinessId = MultiSchedulesInteractor.createForNextFree(favoritesBusinesses).getNextFree();  
			coverageAreaInteractor.fetchAreas();
		}
	}
	
	/**
	 * @param favoritesBusinesses in any order: must be non null
	 * @return same objects, in reverse order of the user's favorites list
	 */
	private List<Business> sortBusinessesByLastAdded(List<Business> favoritesBusinesses) {
		List<Long> origin = config.getUserManager().getUser().getFavoriteBusinesses();
		List<Business> result = new SafeList<>();
		
		for (Long id : origin) {
			// Ids with no matching fetched business are skipped, so the result can be shorter than
			// the favorites list.
			Business business = CollectionUtils.find(favoritesBusinesses, new IdPredicate(id));
			if (business != null) result.add(business);
		}
		
		// For favorite ids [3, 7, 9] the result is the businesses 9, 7, 3.
		Collections.reverse(result);
		return result;
	}
}
