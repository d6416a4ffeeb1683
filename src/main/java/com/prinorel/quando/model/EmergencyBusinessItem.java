/*
 * Immutable result row that pairs a business with an availability time, a subservice and a flag
 * telling whether that subservice is the day variant.
 */
package com.prinorel.quando.model;

import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.subservice.BusinessSubservice;

import org.joda.time.DateTime;

public class EmergencyBusinessItem {
    public final Business business;
    public final DateTime availability;
    public final BusinessSubservice subservice;
    public final boolean dayService;

    public EmergencyBusinessItem(final Business business, final DateTime availability, final BusinessSubservice subservice,
            final boolean dayService) {
        this.business = business;
        this.availability = availability;
        this.subservice = subservice;
        this.dayService = dayService;
    }
}
