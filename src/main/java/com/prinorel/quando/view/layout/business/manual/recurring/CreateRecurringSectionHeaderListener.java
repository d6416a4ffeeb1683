/*
 * Receives the stage of whichever section header row the user tapped.
 */
package com.prinorel.quando.view.layout.business.manual.recurring;

import com.prinorel.quando.interactor.business.appointment.CreateRecurringAppointmentInteractor;

public interface CreateRecurringSectionHeaderListener {
    void clickStage(CreateRecurringAppointmentInteractor.Stage stage);
}
