/*
 * Base model of a scheduled appointment, holding its business, address, time intervals, chosen
 * services and at most one booking per user. Subclasses override getType() and the matching is*
 * flag to mark their kind. The intervals are linked: setInterval seeds the business interval, and
 * the original-interval getters rebuild a span from originalStart using the current durations.
 */
package com.prinorel.quando.model.appointment;

import com.prinorel.quando.Config;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.Id;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.predicate.IdPredicate;
import com.prinorel.quando.model.subservice.AppointmentService;
import com.prinorel.quando.utils.SafeList;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.joda.time.DateTime;
import org.joda.time.Interval;

public class Appointment implements Id {
	/**
	 * Keyed by user id, so each user has at most one booking. LinkedHashMap keeps insertion order,
	 * which getFirstBooking and getAllBookings rely on.
	 */
	private final Map<Long, Booking> bookingsByUserId = new LinkedHashMap<>();
	private Address address = Address.EMPTY;
	private Business business;
	private Interval interval;
	private Interval intervalForBusiness;
	private DateTime originalStart; // providing the original start allows getting the original intervals
	private long id;
	private int capacity = 1;
	private long slotId;
	private List<AppointmentService> selectedBusinessSubservices = new SafeList<>();

	public Address getAddress() {
		return address;
	}

	public Collection<Booking> getAllBookings() {
		// Live view of the map values. Removing a booking while iterating it throws
		// ConcurrentModificationException.
		return bookingsByUserId.values();
	}

	public List<AppointmentService> getAppointmentServices() {
		return selectedBusinessSubservices;
	}

	/**
	 * Linear search by booking id (not user id); returns null when nothing matches.
	 */
	public Booking getBookingById(long bookingId) {
		return CollectionUtils.find(bookingsByUserId.values(), new IdPredicate(bookingId));
	}

	/**
	 * Looks up by the id of the user currently logged in through the global Config.
	 */
	public Booking getBookingForCurrentUser() {
		return getBookingForUser(Config.get().getUserManager().getUserId());
	}

	public Booking getBookingForUser(long userId) {
		return bookingsByUserId.get(userId);
	}

	public Business getBusiness() {
		return business;
	}

	public int getCapacity() {
		return capacity;
	}

	public Booking getFirstBooking() {
		// Returns the earliest-inserted booking, or null when there are none.
		return bookingsByUserId.isEmpty() ? null : bookingsByUserId.values().iterator().next();
	}

	@Override
	public long getId() {
		return id;
	}

	public Interval getInterval() {
		return interval;
	}

	public Interval getIntervalForBusiness() {
		return intervalForBusiness;
	}

	/**
	 * Keeps the current duration but moves the start. For example, a 30-minute business interval
	 * and an originalStart of 10:00 give 10:00–10:30. When originalStart is set,
	 * intervalForBusiness must be non-null.
	 */
	public Interval getOriginalIntervalForBusiness() {
		return originalStart == null ? null : new Interval(originalStart, intervalForBusiness.toDuration());
	}

	public Interval getOriginalIntervalForUser() {
		return originalStart == null ? null : new Interval(originalStart, interval.toDuration());
	}

	public DateTime getOriginalStart() {
		return originalStart;
	}

	/**
	 * Zero when there is no business or when this appointment's address id equals the business
	 * address id; otherwise it charges the business's remote cost.
	 */
	public int getRemoteCost() {
		return business == null || address.getId() == business.getAddress().getId() ? 0 : business.getRemoteAppointmentCost();
	}

	public long getSlotId() {
		return slotId;
	}

	/**
	 * Subclasses override this together with one is* flag; the base class reports Normal with
	 * every flag false.
	 */
	public AppointmentType getType() {
		return AppointmentType.Normal;
	}

	public boolean hasBookings() {
		return !bookingsByUserId.isEmpty();
	}

	public boolean isCalendar() {
		return false;
	}

	public boolean isEmergency() {
		return false;
	}

	public boolean isManual() {
		return false;
	}

	public boolean isManualPersonal() {
		return false;
	}

	public boolean isRecurring() {
		return false;
	}

	public void removeBooking(long userId) {
		bookingsByUserId.remove(userId);
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public void setAppointmentServices(List<AppointmentService> appointmentServices) {
		this.selectedBusinessSubservices = appointmentServices;
	}

	/**
	 * Replaces all bookings. If two bookings share a user id, the later one wins.
	 */
	public void setBookings(List<Booking> aptUsers) {
		bookingsByUserId.clear();
		for (Booking aptUser : aptUsers)
			bookingsByUserId.put(aptUser.getUserId(), aptUser);
	}

	public void setBusiness(Business business) {
		this.business = business;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Copies the interval to the business side only while that side is unset. Later calls do not
	 * update it, so a business interval set earlier is kept.
	 */
	public void setInterval(Interval interval) {
		this.interval = interval;
		if (this.intervalForBusiness == null)
			this.intervalForBusiness = interval;
	}

	public void setIntervalForBusiness(Interval intervalForBusiness) {
		this.intervalForBusiness = intervalForBusiness;
	}

	public void setOriginalStart(DateTime originalStart) {
		this.originalStart = originalStart;
	}

	public void setSlotId(long slotId) {
		this.slotId = slotId;
	}
}
