/*
 * Holds the shared state of a user's booking flow with one business and the lookups built on that
 * state. The constructor keeps the given active promotions, or fetches them when none are passed,
 * and reads the signed-in user's synced device calendar over the allowed creation range into
 * allCalendarEvents. Subclasses fill the selected subservices, employees, interval, address and
 * payment fields. Promotion lookups return the first active promotion matching a subservice list
 * and a time or range. Overlap checks filter the cached calendar events, and the duration helpers
 * sum the selected subservices, so selectedSubservices must be set before those helpers run.
 */
package com.prinorel.quando.interactor.user.booking;

import com.prinorel.quando.Config;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.interactor.user.UserPromotionsInteractor;
import com.prinorel.quando.model.CalendarEvent;
import com.prinorel.quando.model.Coupon;
import com.prinorel.quando.model.CreditCardDetails;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.TypedAddress;
import com.prinorel.quando.model.appointment.PaymentMethod;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.calendar.CalendarStructure;
import com.prinorel.quando.model.predicate.RelevantPromotionPredicate;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.request.business.GetBusiness;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Interval;

abstract class UserBookAppointmentBase extends Interactor {

    public int remoteCost = 0;
    public Coupon coupon;
    protected final Business business;
    protected List<BusinessSubservice> selectedSubservices;
    protected List<BusinessSlot> selectedEmployees;
    protected boolean isRecurring;
    /**
     * syncInterval is fixed at construction to the allowed creation range; calendar reads and
     * findAnyRelevantPromotion both use it.
     */
    protected Interval selectedInterval, syncInterval;
    protected TypedAddress selectedAddress;
    protected PaymentMethod paymentMethod;
    protected CreditCardDetails pendingCC;
    protected String pendingToken;
    /**
     * Stays null until a signed-in user with a sync calendar is seen; getIntersectingEvents treats
     * null and empty alike.
     */
    protected List<CalendarEvent> allCalendarEvents;
    protected List<Promotion> activePromotions;

    public UserBookAppointmentBase(Business business, List<Promotion> promotions) {
        this.business = business;
        syncInterval = CalendarStructure.getAllowedAppointmentCreationRange();
        // Only a null argument triggers the fetch; an empty list passed in is kept as is.
        activePromotions = promotions == null ? new UserPromotionsInteractor().getActivePromotionsForBusiness(
                business.getId()) : promotions;
        // Must follow the syncInterval assignment, since the calendar read uses that range.
        refreshCalendarEvents();
    }

    public UserBookAppointmentBase(long businessId) {
        // The business is fetched by a network request before delegating, and promotions are then
        // loaded because null is passed.
        this(Config.get().getNetwork().performRequest(new GetBusiness(businessId)), null);
    }

    public Business getBusiness() {
        return business;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    /**
     * When the user is signed out or has no sync calendar, the previous list is left in place
     * rather than cleared.
     */
    public void refreshCalendarEvents() {
        if(config.getUserManager().isSignedIn()) {
            if(config.getUserManager().getSyncCalendar() != null) {
                allCalendarEvents = config
                        .getDeviceCalendarManager()
                        .getEvents(config.getUserManager().getSyncCalendar(), syncInterval);
            }
        }
    }

    static class OverlappingEventPredicate implements Predicate<CalendarEvent> {
        private final Interval interval;

        public OverlappingEventPredicate(Interval interval) {
            this.interval = interval;
        }

        @Override
        public boolean evaluate(CalendarEvent object) {
            // Joda overlap excludes touching intervals: an event from 10:00 to 11:00 does not
            // overlap a required 11:00 to 12:00.
            return object.getInterval().overlaps(interval);
        }
    }

    /**
     * Matches a promotion relevant anywhere in the bookable range, not at one start time; the
     * result is null when none match.
     */
    protected Promotion findAnyRelevantPromotion(BusinessSubservice subservice) {
        return CollectionUtils.find(activePromotions,
                new RelevantPromotionPredicate(SafeList.asList(subservice), syncInterval));
    }

    protected Promotion findRelevantPromotion(BusinessSubservice subservice, DateTime startTime) {
        return CollectionUtils.find(activePromotions,
                new RelevantPromotionPredicate(SafeList.asList(subservice), startTime));
    }

    protected Promotion findRelevantPromotion(DateTime startTime) {
        return CollectionUtils
                .find(activePromotions, new RelevantPromotionPredicate(selectedSubservices, startTime));
    }

    /**
     * Returns a new empty list when signed out, without a sync calendar or with no cached events;
     * otherwise the overlapping events are collected into a fresh list.
     */
    protected List<CalendarEvent> getIntersectingEvents(Interval required) {
        return config.getUserManager().isSignedIn() &&
                config.getUserManager().getSyncCalendar() != null &&
                !CollectionUtils.isEmpty(allCalendarEvents) ?
                CollectionUtils
                        .select(allCalendarEvents, new OverlappingEventPredicate(required),
                                new SafeList<>()) :
                new SafeList<>();
    }

    /**
     * User-facing length, e.g. subservices of 30 and 45 minutes give 75 minutes; an empty
     * selection gives zero.
     */
    protected Duration totalDuration() {
        Duration result = new Duration(0);
        for(BusinessSubservice b : selectedSubservices) {
            result = result.plus(b.getDuration());
        }
        return result;
    }

    /**
     * Same sum using each subservice's business duration; the finish step builds the business
     * interval from this and the user interval from totalDuration.
     */
    protected Duration totalDurationForBusiness() {
        Duration result = new Duration(0);
        for(BusinessSubservice b : selectedSubservices) {
            result = result.plus(b.getDurationForBusiness());
        }
        return result;
    }
}
