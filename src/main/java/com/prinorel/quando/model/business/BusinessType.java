/*
 * Holds the mutable description of a kind of business: its name, aliases, icon and image URLs, the
 * category it belongs to, a business count, a priority and an emergency flag. Through the Id,
 * Priority and Name interfaces it can be handled by code that works only with those shared
 * contracts. Nothing is set at construction. Until the setters run, the string fields read null,
 * the numbers read 0 and the flag reads false.
 */
package com.prinorel.quando.model.business;

import com.prinorel.quando.model.Id;
import com.prinorel.quando.model.Name;
import com.prinorel.quando.model.Priority;

public class BusinessType implements Id, Priority, Name
{

	// #region Fields

	private String	aliases;
	private String	baseIconUrl;
	private String	defaultBusinessImage;
	private String	iconUrl;
	private String	iconWhileUrl;
	private String	name;
	/**
	 * Stored exactly as set; nothing in this class counts businesses.
	 */
	private int		numberOfBusinesses;
	/**
	 * Returned through the Priority interface, so code that orders by priority reads this value.
	 */
	private int		priority;
	private boolean	emergencySupported;

	/**
	 * Id of the category this type belongs to; it is kept as a plain number, not as a reference to
	 * a category object.
	 */
	private long	categoryId;

	private long	id;

	// #region Getters

	public String getAliases()
	{
		return aliases;
	}

	public String getIconWhileUrl()
	{
		return iconWhileUrl;
	}

	public String getBaseIconUrl()
	{
		return baseIconUrl;
	}

	public long getCategoryId()
	{
		return categoryId;
	}

	public String getDefaultBusinessImage()
	{
		return defaultBusinessImage;
	}

	public String getIconUrl()
	{
		return iconUrl;
	}

	/**
	 * Satisfies Id, so the type can be handled wherever an Id is expected.
	 */
	@Override
	public long getId()
	{
		return id;
	}

	/**
	 * Satisfies Name, so lists of named items can show this type.
	 */
	@Override
	public String getName()
	{
		return name;
	}

	public int getNumberOfBusinesses()
	{
		return numberOfBusinesses;
	}

	@Override
	public int getPriority()
	{
		return priority;
	}

	public boolean isEmergencySupported()
	{
		return emergencySupported;
	}

	// #endregion

	// #region Setters

	public void setAliases(final String aliases)
	{
		this.aliases = aliases;
	}

	public void setBaseIconUrl(final String baseIconUrl)
	{
		this.baseIconUrl = baseIconUrl;
	}

	public void setCategoryId(final long categoryId)
	{
		this.categoryId = categoryId;
	}

	public void setDefaultBusinessImage(final String defaultBusinessImage)
	{
		this.defaultBusinessImage = defaultBusinessImage;
	}

	public void setEmergencySupported(final boolean emergencySupported)
	{
		this.emergencySupported = emergencySupported;
	}

	public void setIconUrl(final String iconUrl)
	{
		this.iconUrl = iconUrl;
	}

	public void setIconWhileUrl(final String iconWhileUrl)
	{
		this.iconWhileUrl = iconWhileUrl;
	}

	public void setId(final long id)
	{
		this.id = id;
	}

	public void setName(final String name)
	{
		this.name = name;
	}

	public void setNumberOfBusinesses(final int numberOfBusinesses)
	{
		this.numberOfBusinesses = numberOfBusinesses;
	}

	public void setPriority(final int priority)
	{
		this.priority = priority;
	}

	// #endregion

}
