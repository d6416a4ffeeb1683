/*
 * Ways a booking can be paid.
 */
package com.prinorel.quando.model.appointment;

import org.apache.commons.lang3.EnumUtils;

public enum PaymentMethod {
	Cash, CreditCard, Membership;

	/**
	 * Unknown or null names fall back to Cash.
	 */
	public static PaymentMethod parse(String item) {
		PaymentMethod result = EnumUtils.getEnum(PaymentMethod.class, item);
		return result != null ? result : Cash;
	}
}
