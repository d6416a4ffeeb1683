/*
 * Builds the scrolling employee section of the recurring-appointment flow. It stacks service,
 * employee, day-time and capacity header rows with 8dp spacers, and puts a list of employee rows
 * right below the employee header. bind refreshes all four headers from the interactor and
 * rebuilds the employee rows from the business's slots. It marks the row whose id matches the
 * selected employee. The activity receives header taps and is handed to every employee row.
 */
package com.prinorel.quando.view.layout.business.manual.recurring;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.manual.BActivityNewRecurring;
import com.prinorel.quando.interactor.business.appointment.CreateRecurringAppointmentInteractor;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.view.impl.InnerScrollLayout;
import com.prinorel.quando.view.layout.business.manual.EmployeeItemView;

class EmployeesSectionView extends FrameLayout {
    private final InnerScrollLayout innerScroll;
    private final CreateRecurringSectionHeader headerEmployee;
    private final CreateRecurringSectionHeader headerServices;
    private final CreateRecurringSectionHeader headerTime;
    private final LinearLayout employeesLayout;
    private final CreateRecurringSectionHeader headerCapacity;
    private final BActivityNewRecurring activity;

    public EmployeesSectionView(BActivityNewRecurring activity) {
        super(activity);
        this.activity= activity;
        innerScroll = new InnerScrollLayout(getContext());
        addView(innerScroll, -1, -1);
        // Views are appended to the inner layout in call order, so these statements set the
        // top-to-bottom order on screen.
        headerServices = createStage(CreateRecurringAppointmentInteractor.Stage.Service);
        // Each spacer is a blank view 8dp tall and as wide as its parent.
        innerScroll.inner.addView(new Space(getContext()), -1, Density.cdp(8));

        headerEmployee = createStage(CreateRecurringAppointmentInteractor.Stage.Employee);
        // Employee rows go into their own vertical container right after the employee header, so
        // bind can replace them without touching the headers.
        employeesLayout = new LinearLayout(getContext());
        employeesLayout.setOrientation(LinearLayout.VERTICAL);
        innerScroll.inner.addView(employeesLayout, -1, -2);
        innerScroll.inner.addView(new Space(getContext()), -1, Density.cdp(8));
        headerTime = createStage(CreateRecurringAppointmentInteractor.Stage.DayTime);
        innerScroll.inner.addView(new Space(getContext()), -1, Density.cdp(8));

        headerCapacity = createStage(CreateRecurringAppointmentInteractor.Stage.Capacity);

    }

    public void bind(CreateRecurringAppointmentInteractor interactor) {
        headerCapacity.bind(interactor);
        headerServices.bind(interactor);
        headerEmployee.bind(interactor);
        headerTime.bind(interactor);
        // Old rows are removed first so that repeated bind calls do not pile up duplicate
        // employees.
        employeesLayout.removeAllViews();
        for (BusinessSlot businessSlot : App.config.getBusinessManager().getBusinessUser().getBusiness().getBusinessSlots()) {
            EmployeeItemView itemView = new EmployeeItemView(getContext(), activity);
            // A row is selected only if an employee is chosen and its slot id matches; with no
            // selection, no row is marked.
            itemView.bind(businessSlot, interactor.getSelectedEmployee() != null && businessSlot.getId() == interactor.getSelectedEmployee().getId());
            employeesLayout.addView(itemView, -1, -2);
        }
    }

    private CreateRecurringSectionHeader createStage(CreateRecurringAppointmentInteractor.Stage stage) {
        // The activity is passed as the header's click listener, and each header is appended at
        // the end of the scroll content.
        CreateRecurringSectionHeader header = new CreateRecurringSectionHeader(getContext(), stage, activity);
        innerScroll.inner.addView(header, -1, -2);
        return header;
    }

}
