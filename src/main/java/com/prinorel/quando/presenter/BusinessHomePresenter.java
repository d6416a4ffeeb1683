/*
 * Supplies the texts and flags for the business home screen: a greeting by time of day, a headline
 * about the next appointment, profile-completeness checks and the pending appointment list.
 * Appointment data comes from the BusinessHomeInteractor, while the business user and strings are
 * read from Config.get() on each call. The greeting period is fixed when the presenter is built.
 * The main and secondary texts share the same three-way choice: inactive business, an appointment
 * today or tomorrow, or none.
 */
package com.prinorel.quando.presenter;

import com.prinorel.quando.Config;
import com.prinorel.quando.interactor.business.BusinessHomeInteractor;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.model.appointment.CalendarAppointment;
import com.prinorel.quando.model.appointment.ManualPersonalAppointment;
import com.prinorel.quando.model.appointment.RecurringAppointment;
import com.prinorel.quando.model.business.BusinessUser;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.StrJoiner;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrBuilder;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class BusinessHomePresenter {
  private final BusinessHomeInteractor interactor;
  private final GreetingTime greetingTime;

  public BusinessHomePresenter(BusinessHomeInteractor interactor) {
    this.interactor = interactor;
    greetingTime = GreetingTime.now();
  }

  /**
   * Picks the greeting key for the period captured at construction and fills in the user's first
   * name; the Day key is the default.
   */
  public String getGreetingSentence() {
    switch (greetingTime) {
      case Morning:
        return greetingSentence("BHOME_GREET_MORNING");
      case Afternoon:
        return greetingSentence("BHOME_GREET_AFTERNOON");
      case Evening:
        return greetingSentence("BHOME_GREET_EVENING");
      default:
        return greetingSentence("BHOME_GREET_DAY");
    }
  }

  public GreetingTime getGreetingTime() {
    return greetingTime;
  }

  public String getMainText() {
    return interactor.isBusinessAwaitingConfirmation()
        ? Config.get().getDataHolder().getStrings().get("BHOME_INACTIVE_MAIN")
        : hasAptTodayOrTomorrow()
            ? getAptMainText()
            : Config.get().getDataHolder().getStrings().get("BHOME_NO_APT_MAIN");
  }

  /**
   * Mirrors getMainText; the no-appointment text is fetched with getReplace and a newline as its
   * argument.
   */
  public String getSecondaryText() {
    return interactor.isBusinessAwaitingConfirmation()
        ? Config.get().getDataHolder().getStrings().get("BHOME_INACTIVE_SECONDARY")
        : hasAptTodayOrTomorrow() ? getAptSecondaryText()
            : Config.get().getDataHolder().getStrings().getReplace("BHOME_NO_APT_SECONDARY", "\n");
  }

  /**
   * Expands each recurring pending appointment into one RecurringAppointment per booking. Each
   * copy holds only that booking and copies the interval, address, services, id, slot and
   * capacity, with the business set to the current user's. For example, a recurring appointment
   * with 3 bookings becomes 3 entries sharing one id. Non-recurring appointments are added as they
   * are.
   */
  public List<Appointment> getUnrolledPendingAppointments() {
    List<Appointment> apts = interactor.getPendingAppointments();
    List<Appointment> unrolled = new SafeList<>();

    for (Appointment apt : apts) {
      if (apt.isRecurring()) {
        for (Booking booking : apt.getAllBookings()) {
          Appointment newApt = new RecurringAppointment();
          newApt.setIntervalForBusiness(apt.getIntervalForBusiness());
          newApt.setAddress(apt.getAddress());
          newApt.setAppointmentServices(apt.getAppointmentServices());
          newApt.setBusiness(getBusinessUser().getBusiness());
          newApt.setId(apt.getId());
          newApt.setSlotId(apt.getSlotId());
          newApt.setCapacity(apt.getCapacity());
          newApt.setBookings(SafeList.asList(booking));
          unrolled.add(newApt);
        }
      } else {
        unrolled.add(apt);
      }
    }

    return unrolled;
  }

  public boolean isMissingDescription() {
    return StringUtils.isBlank(getBusinessUser().getBusiness().getDescription());
  }

  /**
   * Counts as missing when there are no cover images or when the logo URL is blank.
   */
  public boolean isMissingImages() {
    return getBusinessUser().getBusiness().getCoverImageUrls().isEmpty()
        || StringUtils.isBlank(getBusinessUser().getBusiness().getLogoUrl());
  }

  /**
   * Only businesses with a fixed address (static or both) can be missing a location.
   */
  public boolean isMissingLocation() {
    return Config.get().getBusinessManager().getBusinessUser().getBusiness()
        .isStaticOrBoth()
        &&
        Config.get().getBusinessManager().getBusinessUser().getBusiness().getAddress()
            .isEmpty();
  }

  public boolean isMissingServices() {
    return getBusinessUser().getBusiness().getBusinessSubservices().isEmpty();
  }

  public boolean isMissingType() {
    return getBusinessUser().getBusiness().getTypeId() == 51;
  }

  /**
   * True when the next appointment starts today or tomorrow by local date; false when there is no
   * next appointment. getMainText and getSecondaryText use it to choose the appointment texts.
   */
  boolean hasAptTodayOrTomorrow() {
    boolean hasApt = false;
    if (interactor.getNextAppointment() != null) {
      if (interactor.getNextAppointment()
          .getIntervalForBusiness()
          .getStart()
          .toLocalDate()
          .equals(LocalDate.now())) {
        hasApt = true;
      } else if (interactor.getNextAppointment()
          .getIntervalForBusiness()
          .getStart()
          .toLocalDate()
          .equals(LocalDate.now().plusDays(1))) {
        hasApt = true;
      }
    }

    return hasApt;
  }

  /**
   * Text before the first space of the user's name, so "Given Family" gives "Given"; a name with
   * no space is returned whole.
   */
  private String firstName() {
    return StringUtils.substringBefore(getBusinessUser().getName(), " ");
  }

  /**
   * Reached only after hasAptTodayOrTomorrow is true, so a next appointment exists. The day is put
   * into words by DatePresenter and lowercased, and the time is formatted as HH:mm. Calendar and
   * manual personal appointments use the no-user template with their title; others name the first
   * booking's user. The two templates take their arguments in different orders.
   */
  private String getAptMainText() {
    String day = new DatePresenter().formatDayInWords(
        interactor.getNextAppointment().getIntervalForBusiness().getStart().toLocalDate())
        .toLowerCase();
    String time = interactor.getNextAppointment().getIntervalForBusiness().getStart().toString("HH:mm");
    switch (interactor.getNextAppointment().getType()) {
      case Calendar:
        return Config.get().getDataHolder().getStrings().getReplace("BHOME_NEXT_APT_NO_USER",
            ((CalendarAppointment)interactor.getNextAppointment()).getEventTitle(), day, time);
      case ManualPersonal:
        return Config.get().getDataHolder().getStrings().getReplace("BHOME_NEXT_APT_NO_USER",
            ((ManualPersonalAppointment)interactor.getNextAppointment()).getTitle(), day, time);
      default:
        return Config.get().getDataHolder().getStrings().getReplace("BHOME_NEXT_APT",
            day, time, interactor.getNextAppointment().getFirstBooking().getUser().getFullName());
    }
  }

  /**
   * Calendar and manual personal appointments get an empty line. Others get the services joined by
   * ", ", preceded by the address and " | " for portable or both businesses.
   */
  private String getAptSecondaryText() {
    switch (interactor.getNextAppointment().getType()) {
      case Calendar:
      case ManualPersonal:
        return "";
      default:
        StrBuilder sb = new StrBuilder();
        if (getBusinessUser().getBusiness().isPortableOrBoth()) {
          sb.append(interactor.getNextAppointment().getAddress().address + " | ");
        }
        sb.append(StrJoiner.on(", ").join(interactor.getNextAppointment().getAppointmentServices()));
        return sb.toString();
    }
  }

  private BusinessUser getBusinessUser() {
    return Config.get().getBusinessManager().getBusinessUser();
  }

  private String greetingSentence(String prefix) {
    return Config.get().getDataHolder().getStrings().getReplace(prefix, firstName());
  }

  /**
   * Times of day; each range includes its start and excludes its end.
   */
  public enum GreetingTime {
    Day(new LocalTime(0, 0), new LocalTime(5, 0)),
    Morning(new LocalTime(5, 0), new LocalTime(12, 0)),
    Afternoon(new LocalTime(12, 0), new LocalTime(17, 0)),
    Evening(new LocalTime(17, 0), new LocalTime(0, 0));

    private final LocalTime start;
    private final LocalTime end;

    /**
     * Checks Day, Morning and Afternoon in turn and otherwise returns Evening, which thereby
     * covers 17:00 until midnight. For example, 04:59 is Day, 05:00 Morning, 12:00 Afternoon and
     * 23:30 Evening.
     */
    public static GreetingTime now() {
      LocalTime now = LocalTime.now();

      return Day.isInRange(now) ? Day
          : Morning.isInRange(now) ? Morning
              : Afternoon.isInRange(now) ? Afternoon : Evening;
    }

    GreetingTime(LocalTime start, LocalTime end) {
      this.start = start;
      this.end = end;
    }

    /**
     * 12:00 falls outside Morning but inside Afternoon. Evening's end is 00:00, which no time is
     * before, so only 17:00 itself matches directly; now() reaches the rest of the evening by
     * fallback.
     */
    public boolean isInRange(LocalTime time) {
      return time.equals(start) || (time.isBefore(end) && time.isAfter(start));
    }
  }
}
