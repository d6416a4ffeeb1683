/*
 * Callbacks for appointment cards: actions on one appointment (map, call, navigate, open,
 * feedback, reschedule, pay), one that opens the full list, and two queries the cards make, for a
 * delay number and for a map string sized to a StraightRect.
 */
package com.prinorel.quando.view.cards.appointment;

import com.prinorel.quando.model.StraightRect;
import com.prinorel.quando.model.appointment.Appointment;

public interface AppointmentCardsListener {
  void clickSeeMap(Appointment apt);

  void clickCallBusiness(Appointment apt);

  void clickNavigateToBusiness(Appointment apt);

  void clickAppointment(Appointment apt);

  void clickAppointmentFeedback(Appointment apt);

  void clickAllAppointments();

  void clickRescheduleAppointment(Appointment apt);

  void clickPayAppointment(Appointment apt);

  int getDelayForAppointment(Appointment apt);


  String getMapForAppointment(Appointment apt, StraightRect imageRes);
}
