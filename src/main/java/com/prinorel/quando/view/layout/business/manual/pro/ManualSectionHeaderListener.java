/*
 * Callback a ManualSectionHeader uses to report which stage's header row was tapped.
 */
package com.prinorel.quando.view.layout.business.manual.pro;

import com.prinorel.quando.interactor.business.appointment.ManualAppointmentInteractor;

public interface ManualSectionHeaderListener {
    void clickStage(ManualAppointmentInteractor.ManualAptProStage stage);
}
