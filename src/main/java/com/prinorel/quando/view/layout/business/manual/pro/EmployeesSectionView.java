/*
 * Stage panel for picking an employee. It is a scrolling column of stage headers in the order
 * User, Services, Employee, Time, Address. A list of employee rows sits right under the Employee
 * header, and 8-unit spaces separate the groups. bind refreshes every header, shows the Address
 * header only when the interactor's stages include Address, and rebuilds the rows. The row whose
 * id matches the chosen employee is marked.
 */
package com.prinorel.quando.view.layout.business.manual.pro;

import android.annotation.SuppressLint;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.controller.activity.business.manual.BActivityNewManualPro;
import com.prinorel.quando.interactor.business.appointment.ManualAppointmentInteractor;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.view.impl.InnerScrollLayout;
import com.prinorel.quando.view.layout.business.manual.EmployeeItemView;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.prinorel.quando.config.Density.cdp;

@SuppressLint("ViewConstructor")
class EmployeesSectionView extends FrameLayout {

    private final InnerScrollLayout innerScroll;
    private final ManualSectionHeader headerUsers;
    private final ManualSectionHeader headerAddress;
    private final ManualSectionHeader headerServices;
    private final ManualSectionHeader headerEmployee;
    private final LinearLayout employeesLayout;
    private final BActivityNewManualPro activity;
    private final ManualSectionHeader headerTime;

    /**
     * createStage appends to the inner column, so the order of these calls is the order on screen.
     * employeesLayout is added before the Employee gap so the rows sit directly under that header.
     * Address is last and has no space after it.
     */
    public EmployeesSectionView(BActivityNewManualPro activity) {
        super(activity);
        this.activity = activity;

        innerScroll = new InnerScrollLayout(getContext());
        addView(innerScroll, MATCH_PARENT, MATCH_PARENT);

        headerUsers = createStage(ManualAppointmentInteractor.ManualAptProStage.User);
        innerScroll.inner.addView(new Space(getContext()), MATCH_PARENT, cdp(8));

        headerServices = createStage(ManualAppointmentInteractor.ManualAptProStage.Services);
        innerScroll.inner.addView(new Space(getContext()), MATCH_PARENT, cdp(8));

        headerEmployee = createStage(ManualAppointmentInteractor.ManualAptProStage.Employee);

        employeesLayout = new LinearLayout(getContext());
        employeesLayout.setOrientation(LinearLayout.VERTICAL);
        innerScroll.inner.addView(employeesLayout, MATCH_PARENT, WRAP_CONTENT);
        innerScroll.inner.addView(new Space(getContext()), MATCH_PARENT, cdp(8));

        headerTime = createStage(ManualAppointmentInteractor.ManualAptProStage.Time);
        innerScroll.inner.addView(new Space(getContext()), MATCH_PARENT, cdp(8));

        headerAddress = createStage(ManualAppointmentInteractor.ManualAptProStage.Address);
    }

    public void bind(ManualAppointmentInteractor interactor) {
        headerUsers.bind(interactor);
        headerServices.bind(interactor);
        headerEmployee.bind(interactor);
        headerTime.bind(interactor);
        headerAddress.bind(interactor);

        // Only the Address header is toggled here; the Employee and Time headers in this panel
        // stay visible.
        headerAddress.setVisibility(interactor.getStages().contains(ManualAppointmentInteractor.ManualAptProStage.Address) ? VISIBLE : GONE);

        // Old rows are cleared first, so repeated binds don't pile up duplicates. An empty
        // employee list leaves just the headers.
        employeesLayout.removeAllViews();
        for (final BusinessSlot employee : interactor.getEmployees()) {
            EmployeeItemView v = new EmployeeItemView(getContext(), activity);
            // A row is marked only on an id match. For example, with employees of ids 3 and 7 and
            // chosen employee 7, only the second row is marked. With no chosen employee, none are
            // marked.
            v.bind(employee, interactor.getEmployee() != null &&
                        employee.getId() == interactor.getEmployee().getId());
            employeesLayout.addView(v, MATCH_PARENT, WRAP_CONTENT);
        }
    }

    /**
     * Adds one header to the end of the inner column and returns it for later binding. The
     * activity is passed as the header's click listener.
     */
    private ManualSectionHeader createStage(ManualAppointmentInteractor.ManualAptProStage stage) {
        ManualSectionHeader header = new ManualSectionHeader(getContext(), stage, activity);
        innerScroll.inner.addView(header, MATCH_PARENT, WRAP_CONTENT);
        return header;
    }

}
