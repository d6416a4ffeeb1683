/*
 * Runs the booking wizard for one business by giving each stage (What, Who, Where, When, Pay) its
 * own sub-interactor. Every sub-interactor receives this object as its base and shares its fields.
 * Closing a stage copies that stage's choice into the inherited base fields and builds the next
 * stage's sub-interactor, while reopening an early stage throws away the later ones. canOpenStage
 * and the isFinished checks read these sub-interactors to enforce the order What, Who, When,
 * Where, Pay. Who is closed automatically when there is no employee to pick, and Where when there
 * is no address to choose. finishBookingProcess hands the shared state to
 * UserBookAppointmentFinish and keeps the appointment it yields.
 */
package com.prinorel.quando.interactor.user.booking;

import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.AddressType;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.TypedAddress;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

public class UserBookAppointmentInteractor extends UserBookAppointmentBase {

	/**
	 * The declared order is not the gating order: When needs only What and Who, while Where also
	 * needs When.
	 */
	public enum Stage { What, Who, Where, When, Pay }
	public enum ReturnValues { OK, Overlapping, AreaNotCovered, Inactive }

	private final UserBookAppointmentWhat whatInteractor;
	/**
	 * Null until What is closed with the Who stage shown; openStage(What) clears it again.
	 */
	private UserBookAppointmentWho whoInteractor;
	private final UserBookAppointmentWhere whereInteractor;
	/**
	 * Null until Who is closed; reopening What or Who clears it, which makes isFinishedWhen false
	 * and closes the Where and Pay gates.
	 */
	private UserBookAppointmentWhen whenInteractor;
	/**
	 * Built only when closing Where yields an address; its constructor sets the payment method to
	 * Cash.
	 */
	private UserBookAppointmentPay payInteractor;
	/**
	 * Null until finishBookingProcess runs.
	 */
	private Appointment bookedAppointment;

	public UserBookAppointmentInteractor(long businessId) {
		super(businessId);
		// What and Where are built eagerly because isFinishedWhat and isFinishedWhere dereference
		// them without null checks.
		whatInteractor = new UserBookAppointmentWhat(this);
		whereInteractor = new UserBookAppointmentWhere(this, business);
	}

	public UserBookAppointmentInteractor(Business business, List<Promotion> activePromotions) {
		super(business, activePromotions);
		whatInteractor = new UserBookAppointmentWhat(this);
		whereInteractor = new UserBookAppointmentWhere(this, business);
	}

	public boolean canFinishBookingProcess() {
		// Pay counts as finished once any payment method is set, which constructing the pay
		// interactor already does.
		return isFinishedWhat() && isFinishedWho() && isFinishedWhen() && isFinishedWhere() && isFinishedPay();
	}

	public boolean canOpenStage(Stage stage) {
		boolean canOpen = true;
		switch (stage) {
			case What: break;
			case Who:
				// hasEmployeesForSubservices builds a throwaway Who interactor just to count the
				// employees who support the current selection.
				if (!shouldShowStageWho() || !isFinishedWhat() || !hasEmployeesForSubservices()) {
					canOpen = false;
				}
				break;
			case Where:
				// A recurring booking never opens Where, because closing When picks the recurring
				// address itself; Where also requires a portable business.
				if (!isFinishedWhat() || !isFinishedWho() || !isFinishedWhen() || !business.isPortableOrBoth() || isRecurring) {
					canOpen = false;
				}
				break;
			case When:
				if (!isFinishedWhat() || !isFinishedWho()) {
					canOpen = false;
				}
				break;
			case Pay:
				if (!isFinishedWhat() || !isFinishedWho() || !isFinishedWhen() || !isFinishedWhere()) {
					canOpen = false;
				}
				break;
		}
		return canOpen;
	}

	public void closeStage(Stage stage) {
		switch (stage) {
			case What:
				// The choices are copied into the base so that the Who and When interactors built
				// next can read them.
				selectedSubservices = whatInteractor.getSelectedSubs();
				isRecurring = whatInteractor.isSelectedRecurring();
				if (shouldShowStageWho()) {
					whoInteractor = new UserBookAppointmentWho(this);
				} else {
					// When Who is hidden, the code closes it straight away, so selectedEmployees
					// is filled and the When interactor exists without any user step.
					closeStage(Stage.Who);
				}
				break;
			case Who:
				if (whoInteractor == null) {
					// A null whoInteractor means the stage was skipped, so every supporting
					// employee counts as selected.
					selectedEmployees = new UserBookAppointmentWho(this).getSupportingEmployees();
				} else if (whoInteractor.isDontCare()) {
					selectedEmployees = whoInteractor.getSupportingEmployees();
				} else {
					// A single chosen employee is wrapped in a one-element list; the When stage
					// checks size() == 1 to fetch recurring slots for that employee alone.
					selectedEmployees = SafeList.asList(new BusinessSlot[]{whoInteractor.getSelectedEmployee()});
				}
				whenInteractor = new UserBookAppointmentWhen(this);
				break;
			case When:
				selectedInterval = whenInteractor.getSelectedInterval();
				if (selectedInterval != null) {
					// The promotion depends on the appointment start, so What's price only
					// reflects it after a time is chosen.
					whatInteractor.setRelevantPromotion(findRelevantPromotion(selectedInterval.getStart()));
				}
				if (isRecurring && business.isPortableOrBoth()) {
					Address address = whereInteractor.findRecurringAddress();
					if (address != null) {
						// The address is tagged Business when its id matches the business's own
						// address, and Other when it does not.
						AddressType type = business.getAddress().getId() == address.getId() ? AddressType.Business : AddressType.Other;
						whereInteractor.select(new TypedAddress(type, address));
					} else {
						whereInteractor.select(null);
					}
				}
				// When there is no address to choose, Where is closed immediately, which sets
				// selectedAddress and may create the pay interactor.
				if (!whereInteractor.isSelectable()) {
					closeStage(Stage.Where);
				}
				break;
			case Where:
				selectedAddress = whereInteractor.getSelectedAddress();
				if (selectedAddress != null) {
					// Without an address, payInteractor keeps whatever value it had before.
					payInteractor = new UserBookAppointmentPay(this);
				}
				break;
		}
	}

	public ReturnValues finishBookingProcess() {
		UserBookAppointmentFinish userBookAppointmentFinish = new UserBookAppointmentFinish(this);
		ReturnValues result = userBookAppointmentFinish.finish();
		// The appointment is taken whatever the result is.
		bookedAppointment = userBookAppointmentFinish.getAppointment();
		return result;
	}

	public Appointment getBookedAppointment() {
		return bookedAppointment;
	}

	public UserBookAppointmentPay getPayInteractor() {
		return payInteractor;
	}

	public UserBookAppointmentWhat getWhatInteractor() {
		return whatInteractor;
	}

	public UserBookAppointmentWhen getWhenInteractor() {
		return whenInteractor;
	}

	public UserBookAppointmentWhere getWhereInteractor() {
		return whereInteractor;
	}

	public UserBookAppointmentWho getWhoInteractor() {
		return whoInteractor;
	}

	public boolean hasEmployeesForSubservices() {
		return !new UserBookAppointmentWho(this).getSupportingEmployees().isEmpty();
	}

	public boolean isBusinessOpenNow() {
		return business.getWorkhours().isOpenNow();
	}

	public void openStage(Stage stage) {
		switch (stage) {
			case What:
				whoInteractor = null;
				// falls through: reopening What also resets the When stage
			case Who:
				// This also falls into the When case, whose break ends the switch, so reopening
				// Who resets only When.
				whenInteractor = null;
			case When:
				break;
			case Where:
				break;
			case Pay:
				break;
		}
	}

	@Override
	public void refreshCalendarEvents() {
		super.refreshCalendarEvents();
		// The calendar interactor exists only after createNormalCalendarInteractor; its cache is
		// dropped after the base refresh.
		if (whenInteractor != null && whenInteractor.getNormalCalendarInteractor() != null) {
			whenInteractor.getNormalCalendarInteractor().resetCache();
		}
	}

	public boolean shouldShowStageWho() {
		// A business with a single slot never shows Who, even when picking an employee is allowed.
		return business.isAllowToPickEmployee() && business.getBusinessSlots().size() > 1;
	}

	boolean isFinishedWhat() {
		return !whatInteractor.getSelectedSubs().isEmpty();
	}

	boolean isFinishedWhen() {
		return whenInteractor != null && whenInteractor.getSelectedInterval() != null;
	}

	boolean isFinishedWhere() {
		// Where is finished when there is no address to choose, or when the chosen address has a
		// non-empty address value.
		return !whereInteractor.isSelectable() || (whereInteractor.getSelectedAddress() != null && !whereInteractor.getSelectedAddress().address.isEmpty());
	}

	boolean isFinishedWho() {
		// Who is finished when it is hidden, when "don't care" is chosen, or when a specific
		// employee is picked.
		return !shouldShowStageWho() || (whoInteractor != null && (whoInteractor.isDontCare() || whoInteractor.getSelectedEmployee() != null));
	}

	private boolean isFinishedPay() {
		return paymentMethod != null;
	}

}
