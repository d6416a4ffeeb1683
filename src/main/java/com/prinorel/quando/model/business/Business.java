/*
 * Holds one business's profile, booking settings, slots and subservices, and answers queries that
 * read these together. Slots list their supported services as SlotService entries carrying a
 * service id. The query methods turn those ids into subservices through getBusinessSubservice, so
 * businessSlots and businessSubservices are read as a pair. A few getters apply defaults or clamps
 * when read rather than when set, and getPaymentMethods edits its stored list. The no-argument
 * constructor fills every field with an empty or default value, while the copy constructor shares,
 * rather than copies, the other instance's lists and objects.
 */
package com.prinorel.quando.model.business;

import static com.prinorel.quando.utils.SafeList.asList;
import static java.lang.Math.max;
import static org.apache.commons.collections4.CollectionUtils.exists;
import static org.apache.commons.collections4.CollectionUtils.filter;
import static org.apache.commons.collections4.CollectionUtils.find;
import static org.apache.commons.collections4.CollectionUtils.select;
import static org.apache.commons.lang3.StringUtils.defaultString;
import static org.apache.commons.lang3.StringUtils.isBlank;

import com.prinorel.quando.Config;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.Id;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.model.appointment.PaymentMethod;
import com.prinorel.quando.model.datetime.TimeUtils;
import com.prinorel.quando.model.datetime.Workhours;
import com.prinorel.quando.model.predicate.IdPredicate;
import com.prinorel.quando.model.predicate.UniqueBaseIdPredicate;
import com.prinorel.quando.model.predicate.UniqueIdPredicate;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.model.subservice.SlotService;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.collections4.Predicate;
import org.apache.commons.collections4.PredicateUtils;
import org.joda.time.Duration;
import org.joda.time.LocalDate;

/**
 * Suppresses warnings for the implicit long-to-Long boxing used in this class, such as passing a
 * long to coverageAreas.contains.
 */
@SuppressWarnings("boxing")
public class Business implements Id
{
	private long								id;
	public long									getId()
												{
													return id;
												}

	public void setId(long id)
												{
													this.id = id;
												}

	private long								typeId;
	public long									getTypeId()
												{
													return typeId;
												}

	public void setTypeId(long typeId)
												{
													this.typeId = typeId;
												}

	private String								name;
	public String								getName()
												{
													return name;
												}

	public void setName(String name)
												{
													this.name = name;
												}

	private String								logoUrl;
	public String								getLogoUrl()
												{
													return logoUrl;
												}

	public void setLogoUrl(String logoUrl)
												{
													this.logoUrl = logoUrl;
												}

	/**
	 * isBlank treats null, empty and whitespace-only values alike, so any of them yields the fixed
	 * default logo address; getLogoUrl still returns the raw stored value.
	 */
	public String								getLogoUrlOrDefault()
												{
													return isBlank(logoUrl) ? "http://images.appvendor.example/images/defaults/defaultLogo.jpg" : logoUrl;
												}

	private String								phone;
	public String								getPhone()
												{
													return phone;
												}

	public void setPhone(String phone)
												{
													this.phone = phone;
												}

	private int									totalLikes;
	public int									getTotalLikes()
												{
													return totalLikes;
												}

	public void setTotalLikes(int totalLikes)
												{
													this.totalLikes = totalLikes;
												}

	private int									totalDislikes;
	public int									getTotalDislikes()
												{
													return totalDislikes;
												}

	public void setTotalDislikes(int totalDislikes)
												{
													this.totalDislikes = totalDislikes;
												}

	private IntRange							priceRange;
	public IntRange								getPriceRange()
												{
													return priceRange;
												}

	public void setPriceRange(IntRange priceRange)
												{
													this.priceRange = priceRange;
												}

	private String								description;
	public String								getDescription()
												{
													return description;
												}

	public void setDescription(String description)
												{
													this.description = description;
												}

	private Address								address;
	public Address								getAddress()
												{
													return address;
												}

	public void setAddress(Address address)
												{
													this.address = address;
												}

	private BusinessPortability					portability;
	public BusinessPortability					getPortability()
												{
													return portability;
												}

	public boolean								isStatic()
												{
													return portability == BusinessPortability.StaticLocation;
												}

	public boolean								isPortable()
												{
													return portability == BusinessPortability.PortableLocation;
												}

	public boolean								isBoth()
												{
													return portability.equals(BusinessPortability.Both);
												}

	/**
	 * Both counts as static here and as portable in isPortableOrBoth, so a Both business passes
	 * both checks while isStatic and isPortable are false for it.
	 */
	public boolean								isStaticOrBoth()
												{
													return portability == BusinessPortability.StaticLocation || portability == BusinessPortability.Both;
												}

	public boolean								isPortableOrBoth()
												{
													return portability == BusinessPortability.PortableLocation || portability == BusinessPortability.Both;
												}

	public void setPortability(BusinessPortability portability)
	{
		this.portability = portability;
	}

	private boolean								offHoursNotifsEnabled;
	public boolean								isOffHoursNotifsEnabled()
												{
													return offHoursNotifsEnabled;
												}

	public void setOffHoursNotifsEnabled(boolean offHoursNotifsEnabled)
	{
		this.offHoursNotifsEnabled = offHoursNotifsEnabled;
	}

	/**
	 * Lookup table for getBusinessSubservice; the slot-based queries turn each SlotService's
	 * service id into an entry from this list, so an id missing here resolves to null.
	 */
	private List<BusinessSubservice>			businessSubservices;
	public List<BusinessSubservice>				getBusinessSubservices()
												{
													return businessSubservices;
												}

	public void setBusinessSubservices(List<BusinessSubservice> businessSubservices)
	{
		this.businessSubservices = businessSubservices;
	}

	/**
	 * The for-each loops in the slot-support queries read this list directly, so it must not be
	 * null; an empty list makes them return empty results.
	 */
	private List<BusinessSlot>					businessSlots;
	public List<BusinessSlot>					getBusinessSlots()
												{
													return businessSlots;
												}

	public void setBusinessSlots(List<BusinessSlot> businessSlots)
	{
		this.businessSlots = businessSlots;
	}

	private List<String>						coverImageUrls;
	public List<String>							getCoverImageUrls()
												{
													return coverImageUrls;
												}

	public void setCoverImageUrls(List<String> coverImageUrls)
	{
		this.coverImageUrls = coverImageUrls;
	}

	private Workhours							workhours;
	public Workhours							getWorkhours()
												{
													return workhours;
												}

	public void setWorkhours(Workhours workhours)
	{
		this.workhours = workhours;
	}

	private Duration							cancellationPolicy;
	public Duration								getCancellationPolicy()
												{
													return cancellationPolicy;
												}

	public void setCancellationPolicy(Duration cancellationPolicy)
	{
		this.cancellationPolicy = cancellationPolicy;
	}

	private Duration							minTimeBeforeBooking;
	public Duration								getMinTimeBeforeBooking()
												{
													return minTimeBeforeBooking;
												}

	public void setMinTimeBeforeBooking(Duration minTimeBeforeBooking)
	{
		this.minTimeBeforeBooking = minTimeBeforeBooking;
	}

	private boolean								allowToPickEmployee;
	public boolean								isAllowToPickEmployee()
												{
													return allowToPickEmployee;
												}

	public void setAllowToPickEmployee(boolean allowToPickEmployee)
	{
		this.allowToPickEmployee = allowToPickEmployee;
	}

	private int									calendarStepInMinutes;
	/**
	 * A stored value of zero or less falls back to 30, so a stored 0 reads as 30 while a stored 15
	 * reads as 15; the copy constructor copies the raw field, not this result.
	 */
	public int									getCalendarStepInMinutes()
												{
													return calendarStepInMinutes > 0 ? calendarStepInMinutes : 30;
												}

	public void setCalendarStepInMinutes(int calendarStepInMinutes)
	{
		this.calendarStepInMinutes = calendarStepInMinutes;
	}

	private int									totalComments;
	public int									getTotalComments()
												{
													return totalComments;
												}

	public void setTotalComments(int totalComments)
	{
		this.totalComments = totalComments;
	}

	private int									totalFavorites;
	public int									getTotalFavorites()
												{
													return totalFavorites;
												}

	public void setTotalFavorites(int totalFavorites)
	{
		this.totalFavorites = totalFavorites;
	}

	private boolean								emergency;
	public boolean								isEmergency()
												{
													return emergency;
												}

	public void setEmergency(boolean emergency)
	{
		this.emergency = emergency;
	}

	private String								facebookUrl;
	public String								getFacebookUrl()
												{
													return facebookUrl;
												}

	public void setFacebookUrl(String facebookUrl)
	{
		this.facebookUrl = facebookUrl;
	}

	private String								websiteUrl;
	public String								getWebsiteUrl()
												{
													return websiteUrl;
												}

	public void setWebsiteUrl(String websiteUrl)
	{
		this.websiteUrl = websiteUrl;
	}

	private BankAccount							account;
	public BankAccount							getAccount()
												{
													return account;
												}

	public void setAccount(BankAccount account)
	{
		this.account = account;
	}

	private int									remoteAppointmentCost;
	public int									getRemoteAppointmentCost()
												{
													return remoteAppointmentCost;
												}

	public void setRemoteAppointmentCost(int remoteAppointmentCost)
	{
		this.remoteAppointmentCost = remoteAppointmentCost;
	}

	/**
	 * Area ids that a non-static business serves; isAreaCovered reads an empty list as covering
	 * every area.
	 */
	private List<Long>							coverageAreas;
	public List<Long>							getCoverageAreas()
												{
													return coverageAreas;
												}

	public void setCoverageAreas(List<Long> coverageAreas)
	{
		this.coverageAreas = coverageAreas;
	}

	private LocalDate							createdDate;
	public LocalDate							getCreatedDate()
												{
													return createdDate;
												}

	public void setCreatedDate(LocalDate createdDate)
	{
		this.createdDate = createdDate;
	}

	/**
	 * StaticLocation never covers an area; PortableLocation, Both and any other value go on to the
	 * list check, where for example an empty list returns true for area 5 and a list holding 3 and
	 * 7 returns false for it.
	 */
	public boolean								isAreaCovered(long areaId)
	{
		if (portability == BusinessPortability.StaticLocation)
			return false;
		return coverageAreas.isEmpty() ? true : coverageAreas.contains(areaId);
	}

	private boolean								isActive;
	public boolean								isActive()
												{
													return isActive;
												}

	public void setActive(boolean isActive)
	{
		this.isActive = isActive;
	}

	private int									calendarWeeksForward;
	public int									getCalendarWeeksForward()
												{
													// Negative stored values read as 0, so a stored -2
													// gives 0 and a stored 3 gives 3.
													return max(0, calendarWeeksForward);
												}

	public void setCalendarWeeksForward(int calendarWeeksSyncForward)
	{
		this.calendarWeeksForward = calendarWeeksSyncForward;
	}

	private int									calendarSyncDelayInMinutes;

	public int getCalendarSyncDelayInMinutes()
	{
		// Enforces a floor of 15 minutes: a stored 5 reads as 15 and a stored 40 as 40. The
		// no-argument constructor stores 15.
		return max(15, this.calendarSyncDelayInMinutes);
	}

	public void setCalendarSyncDelayInMinutes(int calendarSyncDelayInMinutes)
	{
		this.calendarSyncDelayInMinutes = calendarSyncDelayInMinutes;
	}

	private String								countrySymbol;
	public String								getCountrySymbol()
												{
													return countrySymbol;
												}

	public void setCountrySymbol(String countrySymbol)
	{
		this.countrySymbol = countrySymbol;
	}

	private int									priority;
	public int									getPriority()
												{
													return priority;
												}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	private List<PaymentMethod>					paymentMethods;

	/**
	 * Mutates the stored list when read: an empty list is first filled with every PaymentMethod
	 * value, then CreditCard is removed. The change persists and reaches any other holder of the
	 * same list, such as a copy built with the copy constructor. The list must be non-null and
	 * modifiable, and List.remove(Object) drops only the first CreditCard entry.
	 */
	public List<PaymentMethod> getPaymentMethods()
	{
		if (paymentMethods.isEmpty())
			this.paymentMethods.addAll(asList(PaymentMethod.values()));
		paymentMethods.remove(PaymentMethod.CreditCard);
		return this.paymentMethods;
	}

	public void setPaymentMethods(List<PaymentMethod> paymentMethods)
	{
		this.paymentMethods = paymentMethods;
	}

	/**
	 * Arguments are positional, in the full constructor's order. Among the unlabelled ones, true
	 * after StaticLocation is offHoursNotifsEnabled, and false and 30 after the first
	 * Duration.ZERO are allowToPickEmployee and calendarStepInMinutes. The second Duration.ZERO is
	 * minTimeBeforeBooking, and 0 and 15 before countrySymbol are calendarWeeksForward and
	 * calendarSyncDelayInMinutes. Each of the five lists is a fresh empty SafeList, so
	 * getPaymentMethods and isAreaCovered can read them, while account is left null.
	 */
	public Business()
	{
		this(0, 0, "", "", "", 0, 0, IntRange.ZERO, "", Address.EMPTY, BusinessPortability.StaticLocation, true,
				new SafeList<BusinessSubservice>(), new SafeList<BusinessSlot>(), new SafeList<String>(),
				new Workhours(), Duration.ZERO, false, 30, 0 /* totalComments */,
				0 /* totalFavorites */, false /* emergency */, "" /* facebookUrl */, "" /* websiteUrl */,
				null /* account */, 0 /* remoteAppointmentCost */, new SafeList<Long>(), Duration.ZERO,
				TimeUtils.ZERODATE /* createdDate */, true /* isActive */, 0, 15,
				"" /* countrySymbol */, 0 /* priority */, new SafeList<PaymentMethod>());
	}

	/**
	 * Shallow copy: the lists, address, workhours, priceRange and account are the same objects as
	 * in other, so mutating one, including through getPaymentMethods, shows in both. Raw fields
	 * are read rather than getters, so read-time defaults such as the 30-minute step or the
	 * 15-minute delay floor are not stored in the copy.
	 */
	public Business(Business other)
	{
		this(other.id,
				other.typeId,
				other.name,
				other.logoUrl,
				other.phone,
				other.totalLikes,
				other.totalDislikes,
				other.priceRange,
				other.description,
				other.address,
				other.portability,
				other.offHoursNotifsEnabled,
				other.businessSubservices,
				other.businessSlots,
				other.coverImageUrls,
				other.workhours,
				other.cancellationPolicy,
				other.allowToPickEmployee,
				other.calendarStepInMinutes,
				other.totalComments,
				other.totalFavorites,
				other.emergency,
				other.facebookUrl,
				other.websiteUrl,
				other.account,
				other.remoteAppointmentCost,
				other.coverageAreas,
				other.minTimeBeforeBooking,
				other.createdDate,
				other.isActive,
				other.calendarWeeksForward,
				other.calendarSyncDelayInMinutes,
				other.countrySymbol,
				other.priority,
				other.paymentMethods);
	}

	/**
	 * Assigns every parameter unchanged, with no validation or copying; calendarWeeksSyncForward
	 * is stored in calendarWeeksForward, and read-time clamps are left to the getters.
	 */
	public Business(long id,
					long typeId,
					String name,
					String logoUrl,
					String phone,
					int totalLikes,
					int totalDislikes,
					IntRange priceRange,
					String description,
					Address address,
					BusinessPortability portability,
					boolean offHoursNotifsEnabled,
					List<BusinessSubservice> businessSubservices,
					List<BusinessSlot> businessSlots,
					List<String> coverImageUrls,
					Workhours workhours,
					Duration cancellationPolicy,
					boolean allowToPickEmployee,
					int calendarStepInMinutes,
					int totalComments,
					int totalFavorites,
					boolean emergency,
					String facebookUrl,
					String websiteUrl,
					BankAccount account,
					int remoteAppointmentCost,
					List<Long> coverageAreas,
					Duration minTimeBeforeBooking,
					LocalDate createdDate,
					boolean isActive,
					int calendarWeeksSyncForward,
					int calendarSyncDelayInMinutes,
					String countrySymbol,
					int priority,
					List<PaymentMethod> paymentMethods)
	{
		this.id = id;
		this.typeId = typeId;
		this.name = name;
		this.logoUrl = logoUrl;
		this.phone = phone;
		this.totalLikes = totalLikes;
		this.totalDislikes = totalDislikes;
		this.priceRange = priceRange;
		this.description = description;
		this.address = address;
		this.portability = portability;
		this.offHoursNotifsEnabled = offHoursNotifsEnabled;
		this.businessSubservices = businessSubservices;
		this.businessSlots = businessSlots;
		this.coverImageUrls = coverImageUrls;
		this.workhours = workhours;
		this.cancellationPolicy = cancellationPolicy;
		this.allowToPickEmployee = allowToPickEmployee;
		this.calendarStepInMinutes = calendarStepInMinutes;
		this.totalComments = totalComments;
		this.totalFavorites = totalFavorites;
		this.emergency = emergency;
		this.facebookUrl = facebookUrl;
		this.websiteUrl = websiteUrl;
		this.account = account;
		this.remoteAppointmentCost = remoteAppointmentCost;
		this.coverageAreas = coverageAreas;
		this.minTimeBeforeBooking = minTimeBeforeBooking;
		this.createdDate = createdDate;
		this.isActive = isActive;
		this.calendarWeeksForward = calendarWeeksSyncForward;
		this.calendarSyncDelayInMinutes = calendarSyncDelayInMinutes;
		this.countrySymbol = countrySymbol;
		this.priority = priority;
		this.paymentMethods = paymentMethods;
	}

	/**
	 * CollectionUtils.find returns the first slot accepted by an IdPredicate built from slotId, or
	 * null when none is accepted.
	 */
	public BusinessSlot getBusinessSlot(final long slotId)
	{
		return find(businessSlots, new IdPredicate<BusinessSlot>(slotId));
	}

	public BusinessSubservice getBusinessSubservice(final long businessSubserviceId)
	{
		return find(businessSubservices, new IdPredicate<BusinessSubservice>(businessSubserviceId));
	}

	/**
	 * Returns a new list of the subservices whose id matches, by IdPredicate, no entry in the
	 * recurring list built from the slots; businessSubservices itself is left unchanged and keeps
	 * its order.
	 */
	public List<BusinessSubservice> getBusinessSubservicesNonRecurrings()
	{
		// Built once before filtering, so the scan over all slots is not repeated for each
		// subservice.
		final List<BusinessSubservice> recurrings = getSlotSupportedCombinedRecurringBusinessSubservices();
		return select(businessSubservices, new Predicate<BusinessSubservice>()
		{
			@Override
			public boolean evaluate(BusinessSubservice bs)
			{
				return !exists(recurrings, new IdPredicate<BusinessSubservice>(bs.getId()));
			}
		}, new SafeList<BusinessSubservice>());
	}

	/**
	 * An empty list yields a list built from getDefaultCoverImage, which is an empty string when
	 * the type is unknown; otherwise the stored list itself is returned, not a copy.
	 */
	public List<String> getCoverImageUrlsOrDefault()
	{
		return coverImageUrls.isEmpty() ?
				SafeList.asList(getDefaultCoverImage())
				:
				coverImageUrls;
	}

	/**
	 * defaultString turns a null default image into an empty string, so the empty-list branch
	 * never returns null.
	 */
	public String getFirstCoverImageUrlOrDefault()
	{
		return coverImageUrls.isEmpty() ?
				defaultString(getDefaultCoverImage())
				:
				coverImageUrls.get(0);
	}

	/**
	 * Reads the global Config data holder, so Config must be set up before this runs; a typeId
	 * with no matching BusinessType gives an empty string.
	 */
	public String getDefaultCoverImage()
	{
		BusinessType type = Config.get().getDataHolder().findBusinessType(typeId);
		return type == null ? "" : type.getDefaultBusinessImage();
	}

	/**
	 * Resolves each of the slot's supported service ids through getBusinessSubservice in the
	 * slot's order, without removing duplicates; an id absent from businessSubservices adds a null
	 * entry.
	 */
	public List<BusinessSubservice> getSlotSupportedBusinessSubservices(BusinessSlot slot)
	{
		List<BusinessSubservice> result = new SafeList<BusinessSubservice>();
		for (SlotService slotService : slot.getSupportedServices())
		{
			result.add(getBusinessSubservice(slotService.getServiceId()));
		}

		return result;
	}

	/**
	 * Walks every slot's supported services, resolves the recurring ones to subservices, then
	 * filters the collected list in place.
	 */
	public List<BusinessSubservice> getSlotSupportedCombinedRecurringBusinessSubservices()
	{
		List<BusinessSubservice> result = new SafeList<BusinessSubservice>();
		for (BusinessSlot businessSlot : this.businessSlots)
		{
			for (SlotService slotService : businessSlot.getSupportedServices())
			{
				if (slotService.isRecurring())
					result.add(getBusinessSubservice(slotService.getServiceId()));
			}
		}

		// andPredicate evaluates UniqueIdPredicate first and consults UniqueBaseIdPredicate only
		// for elements it accepts; fresh instances are made on each call, so any state they keep
		// starts empty every time.
		filter(result, PredicateUtils.andPredicate(new UniqueIdPredicate<BusinessSubservice>(), new UniqueBaseIdPredicate()));
		return result;
	}

	/**
	 * Same walk as the recurring variant, but keeps the non-recurring services and filters only
	 * with UniqueIdPredicate.
	 */
	public List<BusinessSubservice> getSlotSupportedNonRecurringBusinessSubservices()
	{
		List<BusinessSubservice> result = new SafeList<BusinessSubservice>();
		for (BusinessSlot businessSlot : this.businessSlots)
		{
			for (SlotService slotService : businessSlot.getSupportedServices())
			{
				if (!slotService.isRecurring())
					result.add(getBusinessSubservice(slotService.getServiceId()));
			}
		}

		filter(result, new UniqueIdPredicate<BusinessSubservice>());
		return result;
	}

	/**
	 * Returns a new list of the slots in filterSlots for which supportsAll(services) is true;
	 * filterSlots is not modified, and an empty filterSlots gives an empty result.
	 */
	public List<BusinessSlot> getSupportingSlots(List<BusinessSlot> filterSlots, final List<BusinessSubservice> services)
	{
		return select(filterSlots, new Predicate<BusinessSlot>()
		{
			@Override
			public boolean evaluate(BusinessSlot slot)
			{
				return slot.supportsAll(services);
			}
		}, new SafeList<BusinessSlot>());
	}

	/**
	 * Checks against all of this business's own slots.
	 */
	public List<BusinessSlot> getSupportingSlots(List<BusinessSubservice> services)
	{
		return getSupportingSlots(businessSlots, services);
	}

	/**
	 * True when at least one slot supports the service; with no slots the result is false.
	 */
	public boolean supports(final BusinessSubservice service)
	{
		return exists(this.businessSlots, new org.apache.commons.collections4.Predicate<BusinessSlot>()
			{
				@Override
				public boolean evaluate(BusinessSlot slot)
				{
					return slot.supports(service);
				}
			});
	}

	@Override
	public String toString()
	{
		// defaultString falls back to the id only when name is null, so an empty name, as the
		// no-argument constructor sets, prints as an empty string rather than the id.
		return defaultString(name, String.valueOf(id));
	}

	// #region Inner types
	public enum BusinessPortability
	{
		/**
		 * Only StaticLocation makes isAreaCovered return false outright; Both satisfies both
		 * isStaticOrBoth and isPortableOrBoth.
		 */
		StaticLocation,
		PortableLocation,
		Both;
	}
	// #endregion
}
