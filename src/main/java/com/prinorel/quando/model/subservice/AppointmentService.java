/*
 * A business subservice as attached to an appointment, adding a discount percentage (default 0)
 * and a flag for whether the business created it (default false). Every constructor only delegates
 * to the matching BusinessSubservice constructor.
 */
package com.prinorel.quando.model.subservice;

public class AppointmentService extends BusinessSubservice {

    private int discountPercentage = 0;
    private boolean createdByBusiness = false;

    public AppointmentService() {
        super();
    }

    public AppointmentService(long id) {
        super(id);
    }

    public AppointmentService(BusinessSubservice that) {
        super(that);
    }

    public AppointmentService(Subservice that) {
        super(that);
    }

    public int getDiscountPercentage() {
        return discountPercentage;
    }

    public boolean isCreatedByBusiness() {
		return createdByBusiness;
	}

    public void setCreatedByBusiness(boolean createdByBusiness) {
		this.createdByBusiness = createdByBusiness;
	}

    public void setDiscountPercentage(int discountPercentage) {
        this.discountPercentage = discountPercentage;
    }
}
