/*
 * A subservice as offered by one business, with its own id, business id, price range and two
 * durations. getPriority and toString delegate to the wrapped Subservice. The copy constructor
 * copies field references, so the copy and the source share the same Subservice and IntRange
 * objects.
 */
package com.prinorel.quando.model.subservice;

import com.prinorel.quando.model.Id;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.model.Priority;

import org.joda.time.Duration;

public class BusinessSubservice implements Id, Priority {

    /**
     * Defaults keep getPriority and toString working before a Subservice is set.
     */
    private IntRange   priceRange           = new IntRange(0);
    private Subservice subservice           = new Subservice();

    private long       id;
    private long       businessId;
    private Duration   duration;
    private Duration   durationForBusiness;
    private long       subserviceId;

    public BusinessSubservice() {
        super();
    }

    public BusinessSubservice(long id) {
    	this.id = id;
	}

    /**
     * A null source leaves every field at its default instead of failing.
     */
    public BusinessSubservice(BusinessSubservice that) {
		if (that != null) {
            subservice = that.subservice;
            id = that.id;
            businessId = that.businessId;
            priceRange = that.priceRange;
            duration = that.duration;
            durationForBusiness = that.durationForBusiness;
            subserviceId = that.subserviceId;
        }
	}

    /**
     * Keeps subserviceId in step with the wrapped subservice. A null argument throws a
     * NullPointerException.
     */
    public BusinessSubservice(Subservice that) {
        subservice = that;
        subserviceId = that.getId();
    }

    public long getBusinessId() {
        return businessId;
    }

    public Duration getDuration() {
        return duration;
    }

    public Duration getDurationForBusiness() {
        return durationForBusiness;
    }

    @Override
    public long getId() {
        return id;
    }

    public IntRange getPriceRange() {
        return priceRange;
    }

    @Override
    public int getPriority() {
        return subservice.getPriority();
    }

    public Subservice getSubservice() {
        return subservice;
    }

    public long getSubserviceId() {
        return subserviceId;
    }

    /**
     * Compares ids only, so two objects with different contents but the same id are the same, and
     * null is never the same.
     */
    public boolean isSame(BusinessSubservice that) {
        return that != null && this.id == that.id;
    }

    public void setBusinessId(long businessId) {
        this.businessId = businessId;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public void setDurationForBusiness(Duration durationForBusiness) {
        this.durationForBusiness = durationForBusiness;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPriceRange(IntRange priceRange) {
        this.priceRange = priceRange;
    }

    public void setSubservice(Subservice subservice) {
        this.subservice = subservice;
        // Keeps the id in step with the object; setSubserviceId can later change the id alone, so
        // the two may drift apart.
        subserviceId = subservice.getId();
    }

    public void setSubserviceId(long subserviceId) {
        this.subserviceId = subserviceId;
    }

    @Override
    public String toString() {
        return subservice.toString();
    }
}
