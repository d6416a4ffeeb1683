/*
 * Immutable pairing of a business with the text giving the reason it was chosen.
 */
package com.prinorel.quando.model;

import com.prinorel.quando.model.business.Business;

public class BusinessOfTheWeek {
    public final Business business;
    public final String reason;

    public BusinessOfTheWeek(Business business, String reason) {
	this.business = business;
	this.reason = reason;
    }
}
