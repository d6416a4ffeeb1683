/*
 * Extends a business slot with the Business it belongs to. It can be built empty or by copying an
 * existing slot and attaching a business.
 */
package com.prinorel.quando.model.business;

public class BusinessUser extends BusinessSlot
{

	private Business	mBusiness;

	// #region Constructors

	public BusinessUser()
	{
		super();
	}

	/**
	 * Slot fields are copied by the BusinessSlot copy constructor, which shares the slot's
	 * services list.
	 */
	public BusinessUser(final BusinessSlot slot, final Business business)
	{
		super(slot);
		mBusiness = business;
	}

	// #region Getters

	public Business getBusiness()
	{
		return mBusiness;
	}

	// #region Setters

	public void setBusiness(Business business)
	{
		this.mBusiness = business;
	}

	// #endregion

}
