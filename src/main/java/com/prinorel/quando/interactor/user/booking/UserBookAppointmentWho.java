/*
 * Holds the "who" choice for a booking: the slots that support the selected subservices, computed
 * once at construction, and a selection that is either one employee or "don't care". Each setter
 * clears the other option, so both can never be set at once, and clear resets both.
 */
package com.prinorel.quando.interactor.user.booking;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.business.BusinessSlot;

import java.util.List;

public class UserBookAppointmentWho extends Interactor {

    private final List<BusinessSlot> allSupportingSlots;
    private boolean dontCare;
    private BusinessSlot selectedEmployee;

    public UserBookAppointmentWho(final UserBookAppointmentBase base) {
        allSupportingSlots = base.business.getSupportingSlots(base.selectedSubservices);
    }

    public void clear() {
        dontCare = false;
        selectedEmployee = null;
    }

    public BusinessSlot getSelectedEmployee() {
        return selectedEmployee;
    }

    public List<BusinessSlot> getSupportingEmployees() {
        return allSupportingSlots;
    }

    public boolean isDontCare() {
        return dontCare;
    }

    public void selectDontCare(final boolean dontCare) {
        this.dontCare = dontCare;
        selectedEmployee = null;
    }

    public void selectEmployee(final BusinessSlot selectedEmployee) {
        this.selectedEmployee = selectedEmployee;
        dontCare = false;
    }

}
