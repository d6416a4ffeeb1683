/*
 * Links one slot to one service through a relation id. It can also mark the link as recurring,
 * which means a weekly day and time with a capacity and an address. supports matches a business
 * subservice by its own id, not by its subserviceId. supportsRecurring adds the recurring flag and
 * an exact match on the interval's start.
 */
package com.prinorel.quando.model.subservice;

import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.datetime.DayOfSundayWeek;

import org.joda.time.Interval;
import org.joda.time.LocalTime;

public class SlotService {

    private long           relationId              = 0;

    private long           slotId                  = 0;

    // BEGIN RECURRING FEATURE
    // the capability of a slot to provide the service recurringly at a
    // specific day and time of the week.
    private boolean        recurring               = false;

    /**
     * Defaults describe Sunday at midnight with zero capacity and an empty address. They only
     * count when recurring is set to true.
     */
    private DayOfSundayWeek recurringDayOfWeek     = DayOfSundayWeek.Sunday;
    private LocalTime      recurringTimeOfDay      = LocalTime.MIDNIGHT;
    private int            recurringCapacity       = 0;
    private Address        recurringAddress        = Address.EMPTY;
    // END RECURRING FEATURE

    private long           serviceId               = 0;

    public SlotService() {
    }

    public SlotService(long serviceId) {
        this.serviceId = serviceId;
    }

    public Address getRecurringAddress() {
        return recurringAddress;
    }

    public int getRecurringCapacity() {
        return recurringCapacity;
    }

    public DayOfSundayWeek getRecurringDayOfWeek() {
        return recurringDayOfWeek;
    }

    public LocalTime getRecurringTimeOfDay() {
        return recurringTimeOfDay;
    }

    public long getRelationId() {
        return relationId;
    }

    public long getServiceId() {
        return serviceId;
    }

    public long getSlotId() {
        return slotId;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public void setRecurring(boolean isRecurring) {
        this.recurring = isRecurring;
    }

    public void setRecurringAddress(Address recurringAddress) {
        this.recurringAddress = recurringAddress;
    }

    public void setRecurringCapacity(int recurringCapacity) {
        this.recurringCapacity = recurringCapacity;
    }

    public void setRecurringDayOfWeek(DayOfSundayWeek recurringDayOfWeek) {
        this.recurringDayOfWeek = recurringDayOfWeek;
    }

    public void setRecurringTimeOfDay(LocalTime recurringTimeOfDay) {
        this.recurringTimeOfDay = recurringTimeOfDay;
    }

    public void setRelationId(long relationId) {
        this.relationId = relationId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public void setSlotId(long slotId) {
        this.slotId = slotId;
    }

    /**
     * Compares against the BusinessSubservice id, so a subservice with the right subserviceId but
     * a different id does not match.
     */
    public boolean supports(BusinessSubservice value) {
        return value.getId() == serviceId;
    }

    public boolean supportsRecurring(Interval interval, BusinessSubservice value) {
        return recurring && supports(value) && isSameRecurringTime(interval);
    }

    /**
     * Only the interval's start is checked, and the time must be equal down to the millisecond.
     * For example, a start on the right weekday at 09:00:30 does not match a recurring time of
     * 09:00.
     */
    private boolean isSameRecurringTime(Interval interval) {
        // The weekday comes from the start's own time zone as DayOfSundayWeek.fromDate derives it.
        DayOfSundayWeek day = DayOfSundayWeek.fromDate(interval.getStart());
        LocalTime time = interval.getStart().toLocalTime();
        return this.recurringDayOfWeek == day && this.recurringTimeOfDay.equals(time);
    }
}
