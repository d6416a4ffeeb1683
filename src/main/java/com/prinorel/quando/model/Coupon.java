/*
 * Mutable discount coupon with usage limits, an expiry date, and optional restrictions to one
 * business, to business types and to subservices. isValid runs the checks in a fixed order and
 * reports the first failure as a ReturnValues constant. An empty restriction list, or a business
 * id of 0, means no restriction of that kind.
 */
package com.prinorel.quando.model;

import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.joda.time.LocalDate;

public class Coupon {
    /**
     * Outcome codes; isValid returns only Valid or one of the five Invalid* values tied to a
     * specific check.
     */
    public enum ReturnValues {
        Valid, NoCoupon, InvalidUsage, InvalidExpDate, InvalidBusiness, InvalidType, InvalidSubservice, Invalid
    }
    /**
     * 0 means the coupon is not bound to a business.
     */
    private long businessId;

    private String code;

    private int currentUsages;

    private int discount;

    private LocalDate expDate;

    private long id;

    private String name;

    /**
     * Empty means any subservice qualifies.
     */
    private List<Long> subserviceIds = new SafeList<>();

    private int totalUsages;

    /**
     * Empty means any business type qualifies.
     */
    private List<Long> typeIds = new SafeList<>();

    private boolean percentage;

    public Coupon() {
        //Empty Constructor
    }

    public long getBusinessId() {
        return businessId;
    }

    public String getCode() {
        return code;
    }

    public int getCurrentUsages() {
        return currentUsages;
    }

    public int getDiscount() {
        return discount;
    }

    public LocalDate getExpDate() {
        return expDate;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Long> getSubserviceIds() {
        return subserviceIds;
    }

    public int getTotalUsages() {
        return totalUsages;
    }

    public List<Long> getTypeIds() {
        return typeIds;
    }

    public boolean isDiscountPercentage() {
        return percentage;
    }

    /**
     * Earlier checks win, so a coupon that is both used up and expired reports InvalidUsage. The
     * business is always dereferenced at the type check, and appointmentServices at the subservice
     * check, once the earlier checks pass.
     */
    public ReturnValues isValid(final Business business, final List<? extends BusinessSubservice> appointmentServices) {
        ReturnValues result = ReturnValues.Valid;

        if (!isValidByUsage()) {
            result = ReturnValues.InvalidUsage;
        } else if (!isValidByExpDate()) {
            result = ReturnValues.InvalidExpDate;
        } else if (!isValidByBusiness(business)) {
            result = ReturnValues.InvalidBusiness;
        } else if (!isValidByType(business.getTypeId())) {
            result = ReturnValues.InvalidType;
        } else if (!isValidBySubservice(appointmentServices)) {
            result = ReturnValues.InvalidSubservice;
        }

        return result;
    }

    public void setBusinessId(long businessId) {
        this.businessId = businessId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCurrentUsages(int currentUsages) {
        this.currentUsages = currentUsages;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setDiscountIsPercentage(final boolean percentage) {
        this.percentage = percentage;
    }

    public void setExpDate(LocalDate expDate) {
        this.expDate = expDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubserviceIds(final List<Long> subserviceIds) {
        this.subserviceIds = subserviceIds;
    }

    public void setTotalUsages(int totalUsages) {
        this.totalUsages = totalUsages;
    }

    public void setTypeIds(List<Long> typeIds) {
        this.typeIds = typeIds;
    }

    private boolean isValidByBusiness(final Business business) {
        // A coupon bound to business 7 fails for business 8, while a businessId of 0 passes for
        // any business.
        return businessId == 0 || businessId == business.getId();
    }

    private boolean isValidByExpDate() {
        // The expiry day itself still counts; only dates strictly before today fail. expDate is
        // dereferenced here, so it must be set.
        return !this.expDate.isBefore(LocalDate.now());
    }

    /**
     * Every service on the appointment must be allowed. With allowed {1, 2}, services {1, 3} fail
     * because 3 is missing, and an appointment with no services passes.
     */
    private boolean isValidBySubservice(List<? extends BusinessSubservice> appointmentServices) {
        final List<Long> ids = new SafeList<>();

        for (BusinessSubservice subservice : appointmentServices) {
            ids.add(subservice.getSubserviceId());
        }

        return subserviceIds.isEmpty() || subserviceIds.containsAll(ids);
    }

    private boolean isValidByType(final long typeId) {
        return typeIds.isEmpty() || typeIds.contains(typeId);
    }

    private boolean isValidByUsage() {
        // With totalUsages 5, the coupon passes while currentUsages is 0 through 4; a total of 0
        // never passes.
        return currentUsages < totalUsages;
    }
}
