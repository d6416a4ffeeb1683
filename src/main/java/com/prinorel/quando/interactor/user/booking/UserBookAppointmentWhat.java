/*
 * Handles the service-selection stage. It builds once the list of bookable subservices, each
 * paired with any promotion, keeps the user's picks in an id-ordered set, and derives the total
 * duration and price from them. If the business has any combined recurring subservices, selection
 * becomes single-choice, and whether that single pick is recurring is decided by its id. The main
 * interactor reads the selected subs when What closes. Once a time is chosen, it pushes the
 * time-specific promotion back in through setRelevantPromotion so that it affects the price.
 */
package com.prinorel.quando.interactor.user.booking;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.Coupon;
import com.prinorel.quando.model.PriceCalculator;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.comparator.IdComparator;
import com.prinorel.quando.model.predicate.IdPredicate;
import com.prinorel.quando.model.predicate.UniqueIdPredicate;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.model.subservice.BusinessSubservicePromotion;
import com.prinorel.quando.model.subservice.Subservice;
import com.prinorel.quando.utils.SafeList;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.joda.time.Duration;

public class UserBookAppointmentWhat extends Interactor {

	private final List<BusinessSubservicePromotion> allSubsWithPromotion;
	/**
	 * Fixed at construction from the business's combined recurring subservices.
	 */
	private final boolean hasRecurrings;
	/**
	 * A TreeSet uses its comparator for contains and remove, so two objects with the same id count
	 * as the same selection.
	 */
	private final TreeSet<BusinessSubservice> selected = new TreeSet<BusinessSubservice>(new IdComparator());
	private final UserBookAppointmentBase base;
	/**
	 * Null until the When stage closes with an interval.
	 */
	private Promotion relevantPromotion;

	public UserBookAppointmentWhat(UserBookAppointmentBase base) {
		this.base = base;
		this.hasRecurrings = !base.business.getSlotSupportedCombinedRecurringBusinessSubservices().isEmpty();
		allSubsWithPromotion = createAllSubs(base.business);
	}

	public BusinessSubservice findBusinessSubserviceForSubservice(final Subservice subservice) {

		BusinessSubservicePromotion found = CollectionUtils.find(getAllSubs(), new Predicate<BusinessSubservicePromotion>() {

			@Override
			public boolean evaluate(BusinessSubservicePromotion object) {
				// Matches on subservice id and returns the first match in priority order, or null
				// when nothing matches.
				return object.businessSubservice.getSubserviceId() == subservice.getId();
			}
		});
		return found != null ? found.businessSubservice : null;

	}

	public List<BusinessSubservicePromotion> getAllSubs() {
		return allSubsWithPromotion;
	}

	public Coupon getCoupon() {
		return base.coupon;
	}

	public PriceCalculator getPriceCalculator(boolean includeRemoteCost) {
		// With includeRemoteCost false the calculator receives 0, so the same selection can be
		// priced with or without the remote cost.
		return PriceCalculator.calculate(getSelectedSubs(), base.business, relevantPromotion, base.coupon, includeRemoteCost ? base.remoteCost : 0);
	}

	public int getRemoteCost() {
		return base.remoteCost;
	}

	public List<BusinessSubservice> getSelectedSubs() {
		return new SafeList<BusinessSubservice>(selected);
	}

	public Duration getTotalDuration() {
		// Sums the durations of the picks; an empty selection gives zero, and 30 plus 45 minutes
		// gives 75 minutes.
		Duration result = new Duration(0);
		for (BusinessSubservice b : selected) {
			result = result.plus(b.getDuration());
		}
		return result;
	}

	public boolean isMultiSelectable() {
		return !hasRecurrings;
	}

	public boolean isSelected(BusinessSubservice subservice) {
		return selected.contains(subservice);
	}

	public boolean isSelectedRecurring() {
		// Under single-choice, first() is the only pick, and it counts as recurring when its id
		// appears among the combined recurring subservices.
		return !selected.isEmpty() && hasRecurrings && CollectionUtils.exists(base.business.getSlotSupportedCombinedRecurringBusinessSubservices(), new IdPredicate(selected.first().getId()));
	}

	public void setRelevantPromotion(Promotion promotion) {
		this.relevantPromotion = promotion;
	}

	public void toggle(BusinessSubservice subservice) {
		if (isSelected(subservice)) {
			selected.remove(subservice);
		} else {
			// In single-choice mode, picking B while A is selected clears A first; toggling the
			// selected item again leaves the set empty.
			if (!isMultiSelectable()) {
				selected.clear();
			}
			selected.add(subservice);
		}
	}

	private List<BusinessSubservicePromotion> createAllSubs(Business business) {
		List<BusinessSubservice> allSubsWithRecurringsCombined = new SafeList<BusinessSubservice>();
		allSubsWithRecurringsCombined.addAll(business.getSlotSupportedCombinedRecurringBusinessSubservices());
		allSubsWithRecurringsCombined.addAll(business.getSlotSupportedNonRecurringBusinessSubservices());
		CollectionUtils.filter(allSubsWithRecurringsCombined, new UniqueIdPredicate());
		// Sorts ascending by priority; Collections.sort is stable, so entries with equal priority
		// keep their insertion order, with recurring entries ahead of non-recurring ones.
		Collections.sort(allSubsWithRecurringsCombined, new Comparator<BusinessSubservice>() {

			@Override
			public int compare(BusinessSubservice o1, BusinessSubservice o2) {
				return Integer.compare(o1.getPriority(), o2.getPriority());
			}
		});
		List<BusinessSubservicePromotion> result = new SafeList<BusinessSubservicePromotion>();
		for (BusinessSubservice businessSubservice : allSubsWithRecurringsCombined) {
			// Each sub is paired with any promotion the base finds for it, regardless of time; the
			// time-specific promotion is set later.
			result.add(new BusinessSubservicePromotion(businessSubservice, base.findAnyRelevantPromotion(businessSubservice)));
		}
		return result;
	}
}
