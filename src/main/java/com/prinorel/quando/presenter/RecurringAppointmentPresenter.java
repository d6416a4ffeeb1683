/*
 * Supplies display text for a recurring appointment paired with one interactor action: the string
 * key for that action, the booked slot's name and the first service name. The slot lookup reads
 * the current business user's business from Config on each call instead of storing it.
 */
package com.prinorel.quando.presenter;

import com.prinorel.quando.Config;
import com.prinorel.quando.interactor.business.appointment.RecurringAppointmentInteractor;
import com.prinorel.quando.model.appointment.RecurringAppointment;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.predicate.IdPredicate;
import com.prinorel.quando.model.subservice.AppointmentService;

import org.apache.commons.collections4.CollectionUtils;

public class RecurringAppointmentPresenter {
	private final RecurringAppointment appointment;
	private final RecurringAppointmentInteractor.Action action;

	public RecurringAppointmentPresenter(RecurringAppointment appointment, RecurringAppointmentInteractor.Action action) {
		this.appointment = appointment;
		this.action = action;
	}

	public String getActionKey() {
		switch (action) {
			case SendDelay: return "BAPP_ACTION_DELAY";
			case Confirm: return "BAPP_RECURR_CONFIRM_ALL";
			case RequestFeedback: return "BAPP_ACTION_REQUEST_FEEDBACK";
			case Cancel: return "BAPP_ACTION_CANCEL";
			// Actions without a mapping yield an empty key.
			default: return "";
		}
	}

	public String getSlotName() {
		// Matches the appointment's slot id against the business's slots; when none matches, the
		// BAPP_RECURR_DOESNT_MATTER string is shown instead.
		BusinessSlot s = CollectionUtils.find(getBusiness().getBusinessSlots(), new IdPredicate(appointment.getSlotId()));
		return s != null ? s.getName() : Config.get().getDataHolder().getStrings().get("BAPP_RECURR_DOESNT_MATTER");
	}

	public String getSubserviceString() {
		// Only the first appointment service is shown, and an empty list gives an empty string;
		// the element is cast to AppointmentService to reach its subservice.
		return appointment.getAppointmentServices().isEmpty() ? "" : ((AppointmentService) appointment.getAppointmentServices().get(0)).getSubservice().getName();
	}

	private Business getBusiness() {
		return Config.get().getBusinessManager().getBusinessUser().getBusiness();
	}
}
