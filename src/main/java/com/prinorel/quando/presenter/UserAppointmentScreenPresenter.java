/*
 * Decides which actions a customer sees on an appointment screen: one main action and an ordered
 * list of others, both chosen by the current user's booking state. For confirmed bookings it also
 * asks Config's policy about pending payment, and compares the appointment address with the user's
 * home address and the payment method, so the action promoted to main stays out of the list. The
 * coupon and favourite state given at construction pick the add or remove form of those actions,
 * and each Action carries the string key for its label.
 */
package com.prinorel.quando.presenter;

import com.prinorel.quando.Config;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.Coupon;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.model.appointment.PaymentMethod;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

public class UserAppointmentScreenPresenter {
	public enum Action {
		/**
		 * Each constant holds the string key for its button label, returned by getKey.
		 */
		Call("CAPP_CALLBIZ"), SMS("CAPP_SMS"), Nav("CAPP_NAVTOBIZ"), AddCoupon("CAPP_ADD_COUPON"),
		RemoveCoupon("CAPP_DELETE_COUPON"), ChangePayMethod("CAPP_CHANGE_PAY_METHOD"), AddToFavs("CAPP_ADD_FAV"),
		RemoveFromFavs("CAPP_REMOVE_FAV"), Cancel("CAPP_CANCEL"), Pay("CAPP_PAY"),
		Delayed("CAPP_DELAYED"), WriteFeedback("CAPP_TELLUSHOW"), Reschedule("CAPP_BOOKAGAIN"), AcceptTime("CAPP_ACCEPT_TIME");

		private String key;

		Action(String key)
		{
			this.key = key;
		}

		public String getKey()
		{
			return key;
		}
	}

	private final Appointment appointment;
	/**
	 * A null rank means the appointment counts as still pending feedback; see isPendingFeedback.
	 */
	final BusinessRank rank;
	private final Coupon coupon;
	private final boolean isFav;
	private final Booking booking;

	public UserAppointmentScreenPresenter(Appointment appointment, BusinessRank rank, Coupon coupon, boolean isFav) {
		this.appointment = appointment;
		this.rank = rank;
		this.coupon = coupon;
		this.isFav = isFav;
		// The booking is captured once here, and appointment must not be null since it is
		// dereferenced.
		this.booking = appointment.getBookingForCurrentUser();
	}

	public boolean canWriteFeedback()
	{
		return Config.get().getPolicy().userCanWriteFeedback(appointment, booking);
	}

	public Action getMainAction() {
		Action a;
		// CancelByServiceProvider maps to Reschedule, Completed to WriteFeedback until a rank
		// exists, PendingClient to AcceptTime, and PendingServiceProvider plus any other state
		// fall back to Call.
		switch (booking.getState()) {
			case CancelByServiceProvider:
				a = Action.Reschedule;
				break;
			case Completed:
				a = isPendingFeedback() ? Action.WriteFeedback : Action.Reschedule;
				break;
			case Confirmed:
				if (Config.get().getPolicy().isBookingPendingPayment(appointment, booking)) {
					a = Action.Pay;
				}
				else {
					a = getConfirmedMainAction();
				}
				break;
			case PendingClient:
				a = Action.AcceptTime;
				break;
			case PendingServiceProvider:
			default:
				a = Action.Call;
				break;
		}
		return a;
	}

	public List<Action> getOtherActions() {
		List<Action> ts;
		// Reads the state from a new getBookingForCurrentUser call, while the payment check uses
		// the stored booking. Cancelled and completed bookings get the same three actions, and
		// states not listed give an empty list.
		switch (appointment.getBookingForCurrentUser().getState()) {
			case CancelByServiceProvider:
				ts = SafeList.asList(Action.Call, Action.SMS, isFav ? Action.RemoveFromFavs : Action.AddToFavs);
				break;
			case Completed:
				ts = SafeList.asList(Action.Call, Action.SMS, isFav ? Action.RemoveFromFavs : Action.AddToFavs);
				break;
			case Confirmed:
				if (Config.get().getPolicy().isBookingPendingPayment(appointment, booking)) {
					// Pay is the main action when payment is pending, so this list keeps Call and
					// adds the coupon and payment method actions.
					ts = SafeList.asList(Action.Call, Action.SMS, coupon == null ? Action.AddCoupon : Action.RemoveCoupon,
						Action.ChangePayMethod, isFav ? Action.RemoveFromFavs : Action.AddToFavs);
				}
				else {
					ts = getConfirmedOtherActions();
				}
				break;
			case PendingClient:
				ts = SafeList.asList(Action.Call, Action.SMS, coupon == null ? Action.AddCoupon : Action.RemoveCoupon,
					Action.ChangePayMethod, isFav ? Action.RemoveFromFavs : Action.AddToFavs, Action.Cancel);
				break;
			case PendingServiceProvider:
				// Call is left out because it is already the main action for this state.
				ts = SafeList.asList(Action.SMS, coupon == null ? Action.AddCoupon : Action.RemoveCoupon,
					Action.ChangePayMethod, isFav ? Action.RemoveFromFavs : Action.AddToFavs,
					Action.Cancel);
				break;
			default:
				ts = new SafeList<>();
		}
		return ts;
	}

	public boolean isPendingFeedback()
	{
		return rank == null;
	}
	private Action getConfirmedMainAction()
	{
		// Away from home, cash bookings show Nav as main and other methods show Pay; at home, cash
		// shows Call and others show Pay.
		if (appointment.getAddress().getId() != Config.get().getUserManager().getUser().getHomeAddress().getId()) {
			return booking.getPaymentMethod() == PaymentMethod.Cash ? Action.Nav : Action.Pay;
		}
		else {
			return booking.getPaymentMethod() == PaymentMethod.Cash ? Action.Call : Action.Pay;
		}
	}

	private List<Action> getConfirmedOtherActions()
	{
		List<Action> r = new SafeList<>();
		// Mirrors getConfirmedMainAction: when Pay takes the main slot, Nav (away) or Call (home)
		// moves to the front of this list, e.g. a non-cash booking away from home gives Nav, Call,
		// SMS and so on through Delayed and Cancel. Delayed is offered only away from home.
		if (appointment.getAddress().getId() != Config.get().getUserManager().getUser().getHomeAddress().getId()) {
			if (booking.getPaymentMethod() != PaymentMethod.Cash) {
				r.add(Action.Nav);
			}
			r.addAll(SafeList.asList(Action.Call, Action.SMS, coupon == null ? Action.AddCoupon : Action.RemoveCoupon,
					Action.ChangePayMethod, isFav ? Action.RemoveFromFavs : Action.AddToFavs, Action.Delayed, Action.Cancel));
		}
		else {
			if (booking.getPaymentMethod() != PaymentMethod.Cash) {
				r.add(Action.Call);
			}
			r.addAll(SafeList.asList(Action.SMS, coupon == null ? Action.AddCoupon : Action.RemoveCoupon,
					Action.ChangePayMethod, isFav ? Action.RemoveFromFavs : Action.AddToFavs, Action.Cancel));
		}
		return r;
	}
}
