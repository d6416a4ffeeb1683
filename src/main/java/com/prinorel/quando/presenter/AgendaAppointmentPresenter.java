/*
 * Turns one business agenda item on a given day into what an agenda row shows: start and end
 * times, an icon, three text lines and status flags. Most methods first check whether the item
 * stands for several overlapping appointments, which get generic overlap texts and false flags.
 * Otherwise they switch on the type of the appointment. Labels come from the localized strings in
 * Config. The date only decides whether an item that crosses a day boundary shows its start time
 * or its end time.
 */
package com.prinorel.quando.presenter;

import com.prinorel.quando.Config;
import com.prinorel.quando.model.appointment.AppointmentState;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.model.appointment.CalendarAppointment;
import com.prinorel.quando.model.appointment.ManualPersonalAppointment;
import com.prinorel.quando.model.appointment.RecurringAppointment;
import com.prinorel.quando.model.calendar.BusinessAgendaCalendarItem;
import com.prinorel.quando.model.subservice.AppointmentService;
import com.prinorel.quando.utils.StrJoiner;

import org.joda.time.LocalDate;

public class AgendaAppointmentPresenter {

	private final BusinessAgendaCalendarItem item;
	private final LocalDate date;

	public AgendaAppointmentPresenter(BusinessAgendaCalendarItem item, LocalDate date) {
		this.item = item;
		this.date = date;
	}

	public String getEnd() {
		// Uses a 24-hour hours:minutes format.
		return item.getInterval().getEnd().toString("HH:mm");
	}

	public Icon getIcon() {

		// The pending or overlap check comes before the type switch, so such items show the alert
		// icon whatever their type.
		if (isPendingOrOverlapping()) {
			return Icon.ALERT;
		}

		switch (item.getAppointment().getType()) {
			case Calendar:
			case ManualPersonal:
				return Icon.CALENDAR;

			case Recurring:
				// A recurring slot with no bookings at all shows as inactive.
				return item.getAppointment().getAllBookings().isEmpty() ? Icon.GROUP_INACTIVE : Icon.GROUP_ACTIVE;

			default:
				// Normal, Manual, Emergency and any other type show the booking user's picture.
				return Icon.USER_URL;

		}
	}

	public String getLine1() {

		if (item.isOverlapping()) {
			// The overlap text is filled with the number of appointments merged into this item,
			// e.g. "3".
			return Config.get().getDataHolder().getStrings().getReplace("BAGENDA_OVERLAP_1", String.valueOf(item.getAppointments().size()));
		}

		switch (item.getAppointment().getType()) {
			case Calendar:
				return ((CalendarAppointment) item.getAppointment()).getEventTitle();

			case ManualPersonal:
				return ((ManualPersonalAppointment) item.getAppointment()).getTitle();

			case Normal:
			case Manual:
			case Emergency:
				return item.getAppointment().getFirstBooking().getUser().getFullName();

			default:
				// Recurring and any other type show the first service's text, or an empty line
				// when there are no services.
				return item.getAppointment().getAppointmentServices().isEmpty() ? "" : item.getAppointment().getAppointmentServices().get(0).toString();
		}
	}

	public String getLine2() {

		if (item.isOverlapping()) {
			return Config.get().getDataHolder().getStrings().get("BAGENDA_OVERLAP_2");
		}

		if (item.getAppointment().isManualPersonal()) {
			return "";
		}

		switch (item.getAppointment().getType()) {
			case Calendar:
				return item.getAppointment().getAddress().address;

			default:
				// Other types show the address only when the business is portable or both.
				return Config.get().getBusinessManager().getBusinessUser().getBusiness().isPortableOrBoth() ? item.getAppointment().getAddress().address : "";
		}

	}

	public String getLine3() {
		if (item.isOverlapping()) {
			return "";
		}

		switch (item.getAppointment().getType()) {
			case Normal:
			case Manual:
			case Emergency:
				return StrJoiner.on(", ").join(item.getAppointment().getAppointmentServices());

			case Recurring:
				// Seated counts every booking that is not PendingServiceProvider; e.g. five
				// bookings with two pending gives 3, shown beside the capacity.
				int seated = 0;

				for (Booking b : item.getAppointment().getAllBookings()) {
					if (b.getState() != AppointmentState.PendingServiceProvider) {
						++seated;
					}
				}

				String text = Config.get().getDataHolder().getStrings().getReplace("BAGENDA_RECURRING", String.valueOf(seated), String.valueOf(((RecurringAppointment) item.getAppointment()).getCapacity()));

				// Overlap is already ruled out here, so this holds only when some booking is
				// PendingServiceProvider; the count of those, e.g. 2, is then added after " | ".
				if (isPendingOrOverlapping()) {
					int pending = 0;

					for (Booking b : item.getAppointment().getAllBookings()) {
						if (b.getState().equals(AppointmentState.PendingServiceProvider)) {
							++pending;
						}
					}

					text += " | " + Config.get().getDataHolder().getStrings().getReplace("BAGENDA_PENDING", String.valueOf(pending));
				}

				return text;

			default:
				return "";
		}
	}

	public String getStart() {
		return item.getInterval().getStart().toString("HH:mm");
	}

	public String getUserURL() {

		// Overlapping and manual personal items throw instead of returning a picture.
		if (item.isOverlapping() || item.getAppointment().isManualPersonal()) {
			throw new UnsupportedOperationException();
		}

		return item.getAppointment().getFirstBooking().getUser().getImageUrlOrDefault();
	}

	public boolean isAllDay() {
		return item.isAllDay();
	}

	public boolean isFeedbackReceived() {

		if (item.isOverlapping()) {
			return false;
		}

		switch (item.getAppointment().getType()) {
			case Normal:
			case Manual:
			case Emergency:
				// Feedback counts as received when the first booking has a rank.
				return item.getAppointment().getFirstBooking().hasRank();

			default:
				return false;
		}
	}

	public boolean isPaid() {

		if (item.isOverlapping()) {
			return false;
		}

		switch (item.getAppointment().getType()) {
			case Normal:
			case Manual:
			case Emergency:
				// Paid means the first booking's state is Completed.
				return item.getAppointment().getFirstBooking().getState().equals(AppointmentState.Completed);

			default:
				return false;
		}
	}

	public boolean isPendingOrOverlapping() {

		if (item.isOverlapping()) {
			return true;
		}

		switch (item.getAppointment().getType()) {
			case Normal:
			case Emergency:
				// Normal and Emergency are pending when the first booking waits on either party;
				// Manual falls to the default and is never pending.
				return item.getAppointment().getFirstBooking().getState().equals(AppointmentState.PendingServiceProvider)
				        || item.getAppointment().getFirstBooking().getState().equals(AppointmentState.PendingClient);

			case Recurring:
				for (Booking b : item.getAppointment().getAllBookings()) {
					if (b.getState().equals(AppointmentState.PendingServiceProvider)) {
						return true;
					}
				}
				// Leaving the switch here reaches the final false when no booking waits on the
				// provider.
				break;

			default:
				return false;
		}

		return false;
	}

	public boolean isPromotion() {

		if (item.isOverlapping()) {
			return false;
		}

		for (AppointmentService sub : item.getAppointment().getAppointmentServices()) {
			// Any service with a discount above zero marks the item as a promotion.
			if (sub.getDiscountPercentage() > 0) {
				return true;
			}
		}

		return false;
	}

	public boolean showEndsAt() {

		// True when the item ends on this date but began before this day's start, e.g. 22:00 the
		// day before to 02:00 on this date.
		if (item.getInterval().getEnd().toLocalDate().isEqual(date) && item.getInterval().getStart().isBefore(date.toInterval().getStart())) {
			return true;
		}

		return false;
	}

	public boolean showStartsAt() {

		// The mirror case: the item starts on this date and runs past this day's end.
		if (item.getInterval().getStart().toLocalDate().isEqual(date) && item.getInterval().getEnd().isAfter(date.toInterval().getEnd())) {
			return true;
		}

		return false;
	}

	public static enum Icon {
		CALENDAR, GROUP_ACTIVE, GROUP_INACTIVE, USER_URL, ALERT
	}
}
