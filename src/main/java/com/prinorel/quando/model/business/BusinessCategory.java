/*
 * Mutable record of a named category with icon images, a header image, a priority, a business
 * count and the BusinessType entries it groups. It exposes its id and priority through the Id and
 * Priority interfaces.
 */
package com.prinorel.quando.model.business;

import com.prinorel.quando.model.Id;
import com.prinorel.quando.model.Priority;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BusinessCategory implements Id, Priority
{
	private long					id;
	private String					name;
	private String					icon;
	private String					iconChecked;
	private String					headerImage;
	private int						priority;
	private int						numberOfBusinesses;
	private List<BusinessType>		types;

	/**
	 * Only types gets a value here, an empty SafeList, so getTypes is non-null until setTypes
	 * stores something else; the other object fields start null.
	 */
	public BusinessCategory()
	{
		this.types = new SafeList<BusinessType>();
	}

	public String getHeaderImage()
	{
		return headerImage;
	}

	public String getIcon()
	{
		return icon;
	}

	public String getIconChecked()
	{
		return iconChecked;
	}

	@Override
	public long getId()
	{
		return id;
	}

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

	public List<BusinessType> getTypes()
	{
		return types;
	}

	public void setHeaderImage(String headerImage)
	{
		this.headerImage = headerImage;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public void setIconChecked(String iconChecked)
	{
		this.iconChecked = iconChecked;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setNumberOfBusinesses(int numberOfBusinesses)
	{
		this.numberOfBusinesses = numberOfBusinesses;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	public void setTypes(List<BusinessType> types)
	{
		this.types = types;
	}

	@Override
	public String toString()
	{
		// Because name starts null, a category with id 7 and no name prints as "7", while an empty
		// name prints as an empty string.
		return StringUtils.defaultString(name, String.valueOf(id));
	}
}
