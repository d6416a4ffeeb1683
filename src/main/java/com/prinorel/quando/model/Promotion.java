/*
 * Describes a business discount promotion: its percentage, active interval, covered subservices
 * and its appointment and money totals. isActive and isAllSubs read the interval and the business,
 * so those must be set before either is called.
 */
package com.prinorel.quando.model;

import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.joda.time.Interval;

public class Promotion {
  private Business business;
  private long businessId;
  private int discountPercentage;
  private long id;
  private Interval interval;
  private int totalAppointments;
  private int totalMoney;
  /**
   * Starts as its own list per instance; setSubservices replaces it with the caller's list itself.
   */
  private List<BusinessSubservice> subservices = new SafeList<>();

  public Business getBusiness() {
    return this.business;
  }

  public long getBusinessId() {
    return this.businessId;
  }

  public int getDiscountPercentage() {
    return this.discountPercentage;
  }

  public long getId() {
    return this.id;
  }

  public Interval getInterval() {
    return this.interval;
  }

  public List<BusinessSubservice> getSubservices() {
    return this.subservices;
  }

  public int getTotalAppointments() {
    return this.totalAppointments;
  }

  public int getTotalMoney() {
    return this.totalMoney;
  }

  /**
   * Active until the interval's end passes, so a promotion starting in the future already counts
   * as active.
   */
  public boolean isActive() {
    return interval.getEnd().isAfterNow();
  }

  /**
   * Matches by subservice id, not by business subservice id. Each slot-supported, non-recurring
   * subservice of the business must appear in this promotion; if the business has none, the result
   * is true.
   */
  public boolean isAllSubs() {
    for (final BusinessSubservice busSub : business.getSlotSupportedNonRecurringBusinessSubservices()) {
      if (!CollectionUtils.exists(this.subservices, subservice -> subservice.getSubserviceId() == busSub.getSubserviceId())) {
        return false;
      }
    }
    return true;
  }

  public void setBusiness(final Business business) {
    this.business = business;
  }

  public void setBusinessId(final long businessId) {
    this.businessId = businessId;
  }

  public void setDiscountPercentage(final int discount) {
    this.discountPercentage = discount;
  }

  public void setId(final long id) {
    this.id = id;
  }

  public void setInterval(final Interval interval) {
    this.interval = interval;
  }

  public void setSubservices(final List<BusinessSubservice> subservices) {
    this.subservices = subservices;
  }

  public void setTotalAppointments(final int totalAppointments) {
    this.totalAppointments = totalAppointments;
  }

  public void setTotalMoney(final int totalMoney) {
    this.totalMoney = totalMoney;
  }
}
