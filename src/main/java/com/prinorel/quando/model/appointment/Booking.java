/*
 * Mutable record of one user's booking on an appointment: its state, payment method, prices,
 * optional rank and user. Identity comes from its own id, while Appointment indexes bookings by
 * getUserId(), so changing the user id after insertion leaves the appointment map keyed by the old
 * value.
 */
package com.prinorel.quando.model.appointment;

import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.Id;
import com.prinorel.quando.model.user.User;

public class Booking implements Id {
	private long id;
	private long userId;
	private long appointmentId;
	private long couponId;
	/**
	 * Defaults to None and Cash until set.
	 */
	private AppointmentState state = AppointmentState.None;
	private PaymentMethod paymentMethod = PaymentMethod.Cash;
	private BusinessRank rank;
	private User user;
	private int originalPrice;
	private int totalPrice;

	public long getAppointmentId() {
		return appointmentId;
	}

	public long getCouponId() {
		return couponId;
	}

	@Override
	public long getId() {
		return id;
	}

	public int getOriginalPrice() {
		return originalPrice;
	}

	public PaymentMethod getPaymentMethod() {
		return paymentMethod;
	}

	public BusinessRank getRank() {
		return rank;
	}

	public AppointmentState getState() {
		return state;
	}

	public int getTotalPrice() {
		return totalPrice;
	}

	public User getUser() {
		return user;
	}

	public long getUserId() {
		return userId;
	}

	public boolean hasRank() {
		// Rank is optional; this is the null check for it.
		return rank != null;
	}

	public void setAppointmentId(long appointmentId) {
		this.appointmentId = appointmentId;
	}

	public void setCouponId(long couponId) {
		this.couponId = couponId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setOriginalPrice(int originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setPaymentMethod(PaymentMethod paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public void setRank(BusinessRank rank) {
		this.rank = rank;
	}

	public void setState(AppointmentState state) {
		this.state = state;
	}

	public void setTotalPrice(int totalPrice) {
		this.totalPrice = totalPrice;
	}

	/**
	 * Keeps userId in step with the attached user. Passing null clears the user but keeps the
	 * previous userId.
	 */
	public void setUser(User user) {
		this.user = user;
		if (user != null)
			setUserId(user.getId());
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
