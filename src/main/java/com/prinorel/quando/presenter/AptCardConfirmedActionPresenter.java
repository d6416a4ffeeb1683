/*
 * Picks the single action button for the current user's booking on an appointment card. The choice
 * depends on the booking's state, the payment policy, the payment method, and whether the
 * appointment's address is the user's home address.
 */
package com.prinorel.quando.presenter;

import com.prinorel.quando.Config;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.AppointmentState;
import com.prinorel.quando.model.appointment.PaymentMethod;

public class AptCardConfirmedActionPresenter extends Interactor {

	public Action getAction(Appointment apt) {

		if (apt.getBookingForCurrentUser().getState() == AppointmentState.PendingServiceProvider) {
			return Action.Call;
		}

		// For a confirmed booking, one still unpaid under the policy shows Pay. Away from home,
		// cash shows navigation and other methods show Pay. At home, cash shows Call.
		if (apt.getBookingForCurrentUser().getState() == AppointmentState.Confirmed) {
			if (Config.get().getPolicy().isBookingPendingPayment(apt, apt.getBookingForCurrentUser())) {
				return Action.Pay;
			}

			if (apt.getAddress().getId() != Config.get().getUserManager().getUser().getHomeAddress().getId()) {
				return apt.getBookingForCurrentUser().getPaymentMethod() == PaymentMethod.Cash ? Action.Nav : Action.Pay;
			}

			return apt.getBookingForCurrentUser().getPaymentMethod() == PaymentMethod.Cash ? Action.Call : Action.Pay;
		}

		// Any other state, e.g. Completed, asks for feedback until the booking is ranked, and then
		// offers rescheduling.
		return apt.getBookingForCurrentUser().hasRank() ? Action.Reschedule : Action.WriteFeedback;
	}

	public static enum Action {
		Pay, Call, Nav, Reschedule, WriteFeedback
	}
}
