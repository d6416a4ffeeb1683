/*
 * Contract for appointment-screen sections that refresh their content from the presenter whenever
 * bind is called.
 */
package com.prinorel.quando.view.layout.business.appointment;

import com.prinorel.quando.presenter.BusinessAppointmentScreenPresenter;

interface AppointmentScreenComponent {

    void bind(BusinessAppointmentScreenPresenter presenter);

}
