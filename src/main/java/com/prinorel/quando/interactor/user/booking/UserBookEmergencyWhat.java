/*
 * Keeps the business type picked for an emergency booking. It offers only those types from the
 * shared data holder whose isEmergencySupported is true.
 */
package com.prinorel.quando.interactor.user.booking;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.business.BusinessType;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

public class UserBookEmergencyWhat extends Interactor {

    private BusinessType type;

    public BusinessType getSelected() {
        return type;
    }

    public List<BusinessType> getTypes() {
        // Copying into a new list first means the in-place filter below never removes entries from
        // the data holder's own list.
        List<BusinessType> unfilteredTypes = new SafeList<>();
        unfilteredTypes.addAll(config.getDataHolder().getTypes());

        // filters the list in place
        CollectionUtils.filter(unfilteredTypes, new EmergencyTypesPredicate());
        return unfilteredTypes;
    }

    public void select(BusinessType type) {
        this.type = type;
    }

    /**
     * Keeps a type only when it supports emergency bookings.
     */
    static class EmergencyTypesPredicate implements Predicate<BusinessType> {

        @Override
        public boolean evaluate(BusinessType object) {
            return object.isEmergencySupported();
        }
    }
}
