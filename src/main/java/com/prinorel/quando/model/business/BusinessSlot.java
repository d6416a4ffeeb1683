/*
 * Holds one bookable slot of a business, with its contact details, location, language, image and
 * the list of SlotService entries it offers. Every reference field starts with a non-null default,
 * so a slot built with the no-argument constructor can be read before any setter runs. The copy
 * constructor carries all fields across. The supports methods answer whether the slot can take one
 * or more subservices by asking each SlotService in turn.
 */
package com.prinorel.quando.model.business;

import com.prinorel.quando.config.Language;
import com.prinorel.quando.model.Id;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.model.subservice.SlotService;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.Interval;

public class BusinessSlot implements Id
{

	// #region Fields

	private int			capacity			= 1;
	private String		phone				= StringUtils.EMPTY;
	private String		email				= StringUtils.EMPTY;
	private Location	location			= Location.ZERO;
	private String		name				= StringUtils.EMPTY;
	/**
	 * Starts as an empty list, so the supports methods have a list to iterate before
	 * setSupportedServices is called.
	 */
	private List<SlotService>	supportedServices	= new SafeList<>();
	private boolean		manager				= false;
	private Language	language			= Language.English;
	private String		image				= StringUtils.EMPTY;

	private long		id;
	private long		businessId;

	// #region Constructors

	public BusinessSlot()
	{

	}

	/**
	 * Copies every field from other; the services list is the same object that other returns, so
	 * later edits to that list show up in both slots.
	 */
	public BusinessSlot(final BusinessSlot other)
	{
		id = other.id;
		capacity = other.capacity;
		businessId = other.businessId;
		phone = other.phone;
		email = other.email;
		location = other.location;
		name = other.name;
		supportedServices = other.getSupportedServices();
		manager = other.manager;
		language = other.language;
		image = other.image;
	}

	// #region Getters

	public long getBusinessId()
	{
		return businessId;
	}

	public int getCapacity()
	{
		return capacity;
	}

	public String getEmail()
	{
		return email;
	}

	@Override
	public long getId()
	{
		return id;
	}

	public String getImageUrl()
	{
		return image;
	}

	/**
	 * Returns the stored image only when it has visible text.
	 */
	public String getImageUrlOrDefault()
	{
		// isBlank is true for null, for an empty string and for whitespace only, so all three fall
		// back to the fixed default image.
		return StringUtils.isBlank(image)
				? "http://images.bookings.example/images/defaults/defaultUser.png" : image;
	}

	public Language getLanguage()
	{
		return language;
	}

	public Location getLocation()
	{
		return location;
	}

	public String getName()
	{
		return name;
	}

	public String getPhone()
	{
		return phone;
	}

	public List<SlotService> getSupportedServices()
	{
		return supportedServices;
	}

	public boolean isManager()
	{
		return manager;
	}

	// #endregion

	// #region Setters

	public void setBusinessId(final long businessId)
	{
		this.businessId = businessId;
	}

	public void setCapacity(final int capacity)
	{
		this.capacity = capacity;
	}

	public void setEmail(final String email)
	{
		this.email = email;
	}

	public void setId(final long id)
	{
		this.id = id;
	}

	public void setImage(final String image)
	{
		this.image = image;
	}

	public void setLanguage(final Language language)
	{
		this.language = language;
	}

	public void setLocation(final Location location)
	{
		this.location = location;
	}

	public void setManager(final boolean manager)
	{
		this.manager = manager;
	}

	public void setName(final String name)
	{
		this.name = name;
	}

	public void setPhone(final String phone)
	{
		this.phone = phone;
	}

	public void setSupportedServices(final List<SlotService> supportedServices)
	{
		this.supportedServices = supportedServices;
	}

	// #endregion

	public boolean supports(final BusinessSubservice value)
	{
		return CollectionUtils.exists(supportedServices, service -> service.supports(value));
	}

	/**
	 * Asks supports for each selected subservice; for example, with two selections both must be
	 * accepted. An empty selection gives true, since matchesAll has no element to fail.
	 */
	public boolean supportsAll(final List<BusinessSubservice> selectedSubservices)
	{
		return CollectionUtils.matchesAll(selectedSubservices, subservice -> supports(subservice));
	}

	public boolean supportsRecurring(final Interval interval,
			final BusinessSubservice value)
	{
		// Like supports, but each SlotService is also given the interval, so the answer can depend
		// on the time span as well as on the subservice.
		return CollectionUtils.exists(supportedServices,
				service -> service.supportsRecurring(interval,
						value));
	}

	// #endregion

	// #region Methods

	@Override
	public String toString()
	{
		return name;
	}

	// #endregion

}
