/*
 * Decides what the business-side appointment screen shows for one appointment and booking: which
 * sections appear and in what order, how stages are numbered, the main and other actions, the
 * title key and the address type. Nearly every choice branches on booking.getState(). The
 * booking's rank, appointment flags and the current business (read through the inherited config)
 * then add or remove pieces. getComponents is the core: getNumForStage and hasGapAfter rebuild its
 * list on each call and read positions from it. The coupon and the cancellation reason are set
 * from outside and feed getPriceCalculator and getComponents.
 */
package com.prinorel.quando.presenter;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.AddressType;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.Coupon;
import com.prinorel.quando.model.PriceCalculator;
import com.prinorel.quando.model.TypedAddress;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.predicate.IdPredicate;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class BusinessAppointmentScreenPresenter extends Interactor {
  /**
   * Passed to PriceCalculator.calculate together with the appointment. It stays null until
   * setCoupon is called.
   */
  private Coupon coupon;

  /**
   * When this is blank, the two cancellation states leave out their reason section.
   */
  private String cancellationReason;

  private final Appointment appointment;
  private final Booking booking;

  public BusinessAppointmentScreenPresenter(Appointment appointment, Booking booking) {
    this.appointment = appointment;
    this.booking = booking;
  }

  public Appointment getAppointment() {
    return appointment;
  }

  public Booking getBooking() {
    return booking;
  }

  public Business getBusiness() {
    return config.getBusinessManager().getBusinessUser().getBusiness();
  }

  public String getCancellationReason() {
    return cancellationReason;
  }

  /**
   * Builds the ordered section list in steps: a per-state template, then Feedback when the booking
   * has a rank, then the emergency block, then spacing cleanup, and finally Gap plus PayMethod, so
   * PayMethod is always the last entry. The helper getters return null for sections that don't
   * apply to this business or appointment.
   */
  public List<Component> getComponents() {
    List<Component> components = new SafeList<>();

    // A state that isn't listed here adds no template entries.
    switch (booking.getState()) {
      case PendingServiceProvider:
        components.addAll(
            SafeList.asList(Component.UserSection,
                Component.What,
                Component.Gap,
                getWhoIfShould(),
                getChooseWhoIfShould(),
                getGapIfShould(),
                Component.When,
                appointment.isRecurring() ? null : Component.ChooseTime,
                Component.Gap,
                getWhereIfShould()));
        break;
      case PendingClient:
        components.addAll(
            SafeList.asList(Component.UserSection,
                Component.What,
                Component.Gap,
                getWhoIfShould(),
                getChooseWhoIfShould(),
                getGapIfShould(),
                Component.When,
                Component.PendingClient,
                Component.Gap,
                getWhereIfShould()));
        break;
      case Confirmed:
        components.addAll(
            SafeList.asList(Component.UserSection,
                Component.What,
                appointment.isRecurring() ? null : Component.EditSubservices,
                Component.Gap,
                getWhoIfShould(),
                getChooseWhoIfShould(),
                getGapIfShould(),
                Component.When,
                Component.Gap,
                getWhereIfShould()));
        break;
      case CancelByUser:
        components.addAll(
            SafeList.asList(Component.UserSection,
                StringUtils.isBlank(getCancellationReason()) ? null : Component.CancellationUserReason,
                Component.Gap,
                Component.What,
                Component.Gap,
                getWhoIfShould(),
                getGapIfShould(),
                Component.When,
                Component.Gap,
                getWhereIfShould()));
        break;
      case CancelByServiceProvider:
        components.addAll(
            SafeList.asList(Component.UserSection,
                StringUtils.isBlank(getCancellationReason()) ? null : Component.CancellationBusinessReason,
                Component.Gap,
                Component.What,
                Component.Gap,
                getWhoIfShould(),
                getGapIfShould(),
                Component.When,
                Component.Gap,
                getWhereIfShould()));
        break;
      case Completed:
        components.addAll(
            SafeList.asList(Component.UserSection,
                Component.What,
                Component.Gap,
                getWhoIfShould(),
                getGapIfShould(),
                Component.When,
                Component.Gap,
                getWhereIfShould()));
        break;
    }
    // A ranked booking gets Feedback right after UserSection, followed by a Gap unless one is
    // already there. Every template starts with UserSection at index 0, so Feedback lands at 1 and
    // the Gap check looks at index 2.
    if (booking.getRank() != null) {
      components.add(components.indexOf(Component.UserSection) + 1, Component.Feedback);
      int gapIndex = components.indexOf(Component.UserSection) + 2;
      if (gapIndex >= components.size() || components.get(gapIndex) != Component.Gap) {
        components.add(gapIndex, Component.Gap);
      }
    }

    // Runs after the Feedback insertion, so the indexes it looks up already account for it.
    insertEmergencyAfterWhat(components);

    // Drops a trailing Gap before the fixed Gap and PayMethod tail is appended, so the tail never
    // produces two Gaps in a row.
    if (components.size() > 1 && components.get(components.size() - 1) == Component.Gap) {
      components.remove(components.size() - 1);
    }
    // Removes a Gap directly after UserSection so the sections below it don't start with a spacer;
    // this can occur in the cancellation states when the reason section is left out. The get at
    // index + 1 works because every template has entries after UserSection.
    if (components.indexOf(Component.UserSection) > -1
        && components.get(components.indexOf(Component.UserSection) + 1) == Component.Gap) {
      components.remove(components.indexOf(Component.UserSection) + 1);
    }

    components.add(Component.Gap);
    components.add(Component.PayMethod);

    return components;
  }

  public Coupon getCoupon() {
    return coupon;
  }

  /**
   * A completed booking with no rank asks for feedback. A ranked completed booking falls through
   * to default and returns Call, as does every listed state except PendingServiceProvider.
   */
  public Action getMainAction() {
    switch (booking.getState()) {
      case PendingServiceProvider:
        return Action.Confirm;
      case CancelByUser:
      case CancelByServiceProvider:
      case PendingClient:
      case Confirmed:
        return Action.Call;
      case Completed:
        if (booking.getRank() == null) {
          return Action.RequestFeedback;
        }

      default:
        return Action.Call;
    }
  }

  /**
   * Returns the 1-based stage number of a component by rebuilding the component list and stripping
   * everything that is not a numbered stage; a component not left in the list yields 0. For
   * example, if what remains is What, Who, When, Where, PayMethod, then When gets 3.
   */
  public int getNumForStage(Component component) {
    List<Component> components = new SafeList<>(getComponents());
    components.removeAll(SafeList.asList(Component.Feedback,
        Component.CancellationUserReason,
        Component.CancellationBusinessReason,
        Component.EditSubservices,
        Component.PayRequestBanner,
        Component.Gap,
        Component.UserSection,
        Component.ChooseTime,
        Component.PendingClient,
        Component.ChooseEmployee));
    return components.indexOf(component) + 1;
  }

  /**
   * Secondary actions per state; a state that isn't listed gets an empty list.
   */
  public List<Action> getOtherActions() {
    switch (booking.getState()) {
      case PendingServiceProvider:
        return SafeList.asList(Action.Call, Action.SMS, Action.Cancel);
      case Confirmed:
        List<Action> actions = new SafeList<>();
        actions.addAll(SafeList.asList(Action.SMS));
        // Navigate is offered only when the appointment is not at the business's own address,
        // compared by address id.
        if (appointment.getAddress().getId() != getBusiness().getAddress().getId()) {
          actions.add(Action.Navigate);
        }
        actions.add(Action.Delay);
        actions.add(Action.Cancel);
        return actions;
      case PendingClient:
        return SafeList.asList(Action.SMS, Action.Cancel);
      case CancelByServiceProvider:
      case CancelByUser:
        return SafeList.asList(Action.SMS);
      case Completed:
        // Call is offered next to SMS only while a completed booking still has no rank.
        if (booking.getRank() != null) {
          return SafeList.asList(Action.SMS);
        } else {
          return SafeList.asList(Action.Call, Action.SMS);
        }

    }

    return new SafeList<>();
  }

  /**
   * Recomputed on each call from the appointment and the current coupon, so a later setCoupon
   * shows up in the next result.
   */
  public PriceCalculator getPriceCalculator() {
    return PriceCalculator.calculate(appointment, coupon);
  }

  public BusinessRank getRank() {
    return booking.getRank();
  }

  /**
   * Searches the current business's slots with an IdPredicate built from the appointment's slot id
   * and returns the name of the slot CollectionUtils.find yields.
   */
  public String getSlotName() {
    return ((BusinessSlot) CollectionUtils.find(
        getBusiness().getBusinessSlots(),
        new IdPredicate(appointment.getSlotId()))).getName();
  }

  /**
   * Returns a string key for the screen title. Pending-provider emergencies get their own key, and
   * a completed booking switches from the paid key to the complete key once it is ranked. A state
   * that isn't listed gets an empty string.
   */
  public String getTitleKey() {
    switch (booking.getState()) {
      case PendingServiceProvider:
        return appointment.isEmergency() ? "BAPP_TITLE_EMERGENCY_PENDING" : "BAPP_TITLE_PENDING";
      case PendingClient:
        return "BAPP_TITLE_PENDING_CLIENT";
      case Confirmed:
        return "BAPP_TITLE_CONFIRMED";
      case CancelByUser:
        return "BAPP_TITLE_CANCEL_USER";
      case CancelByServiceProvider:
        return "BAPP_TITLE_CANCEL_SP";
      case Completed:
        return booking.getRank() == null ? "BAPP_TITLE_PAID" : "BAPP_TITLE_COMPLETE";
    }

    return "";
  }

  /**
   * Classifies the appointment address by id: the business address is checked first, then the
   * booking user's home address, and anything else is Other. An address matching both counts as
   * Business.
   */
  public TypedAddress getTypedAddress() {
    return appointment.getAddress().getId() == getBusiness().getAddress().getId()
        ? new TypedAddress(AddressType.Business, appointment.getAddress())
        : appointment.getAddress().getId() == booking.getUser().getHomeAddress().getId()
            ? new TypedAddress(AddressType.Home, appointment.getAddress())
            : new TypedAddress(AddressType.Other, appointment.getAddress());
  }

  /**
   * Rebuilds the component list and reports whether the first occurrence of the component is
   * directly followed by a Gap. An absent component, or one that is last, gives false.
   */
  public boolean hasGapAfter(Component component) {
    List<Component> components = getComponents();
    int index = components.indexOf(component);
    if (index < 0 || index >= components.size() - 1) {
      return false;
    }

    return components.get(index + 1).equals(Component.Gap);
  }

  public void setCancellationReason(String cancellationReason) {
    this.cancellationReason = cancellationReason;
  }

  public void setCoupon(Coupon coupon) {
    this.coupon = coupon;
  }

  /**
   * Choosing an employee needs more than one slot and is hidden for recurring appointments.
   */
  private Component getChooseWhoIfShould() {
    return getBusiness().getBusinessSlots().size() > 1 && !appointment.isRecurring()
        ? Component.ChooseEmployee
        : null;
  }

  /**
   * Pairs with getWhoIfShould: the spacer after the Who block exists only when there is more than
   * one slot.
   */
  private Component getGapIfShould() {
    return getBusiness().getBusinessSlots().size() > 1 ? Component.Gap : null;
  }

  /**
   * Where appears only for businesses that are portable or both.
   */
  private Component getWhereIfShould() {
    return getBusiness().isPortableOrBoth() ? Component.Where : null;
  }

  private Component getWhoIfShould() {
    return getBusiness().getBusinessSlots().size() > 1 ? Component.Who : null;
  }

  /**
   * Inserts Emergency and a Gap two places after What, or after EditSubservices when that is
   * present, which steps over the Gap that follows it in the templates. Example: UserSection 0,
   * What 1, EditSubservices 2, Gap 3 gives max(1, 2) + 2 = 4, so Emergency lands at 4. Without
   * EditSubservices, indexOf returns -1 and What's index wins.
   */
  private void insertEmergencyAfterWhat(List<Component> components) {
    if (!appointment.isEmergency()) {
      return;
    }

    int indexWhat = components.indexOf(Component.What);
    int indexAdd = components.indexOf(Component.EditSubservices);

    int index = Math.max(indexWhat, indexAdd) + 2;

    components.addAll(index, SafeList.asList(Component.Emergency, Component.Gap));
  }

  /**
   * Screen sections; getNumForStage numbers only What, Emergency, Who, When, Where and PayMethod.
   */
  public enum Component {
    UserSection, Feedback, CancellationUserReason, CancellationBusinessReason, PayRequestBanner,
    What, EditSubservices, Gap, Emergency, Who, ChooseEmployee, When, ChooseTime, PendingClient,
    Where, PayMethod
  }

  /**
   * Screen actions, each holding the string key returned by getKey.
   */
  public enum Action {
    Call("BAPP_ACTION_CALL"), SMS("BAPP_ACTION_SMS"), Navigate("BAPP_ACTION_NAV"),
    Cancel("BAPP_ACTION_CANCEL"), Delay("BAPP_ACTION_DELAY"), Confirm("BAPP_ACTION_CONFIRM"),
    RequestFeedback("BAPP_ACTION_REQUEST_FEEDBACK");

    private String key;

    Action(String key) {
      this.key = key;
    }

    public String getKey() {
      return key;
    }
  }
}
