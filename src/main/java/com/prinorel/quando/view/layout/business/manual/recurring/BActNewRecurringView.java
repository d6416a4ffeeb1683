/*
 * Stacks four full-size sections in one FrameLayout: an overview of sections plus service,
 * employee and address editors. openStage first hides all of them and resets the action bar title.
 * It then shows the overview with bar options when the stage is null, or the editor for that stage
 * otherwise. bind pushes the interactor's state into every section, and the address section gets
 * only the selected address.
 */
package com.prinorel.quando.view.layout.business.manual.recurring;

import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import com.prinorel.quando.controller.activity.business.manual.BActivityNewRecurring;
import com.prinorel.quando.interactor.business.appointment.CreateRecurringAppointmentInteractor;
import com.prinorel.quando.view.impl.actionbar.OptionsActionBar;
import com.prinorel.quando.view.layout.business.manual.AddressSectionView;

public class BActNewRecurringView extends FrameLayout {
    private final SectionsView sectionsView;
    private final ServicesSectionView servicesView;
    private final EmployeesSectionView employeeView;
    private final AddressSectionView addressView;
    private final OptionsActionBar bar;

    public BActNewRecurringView(BActivityNewRecurring activity, OptionsActionBar bar) {
        super(activity);
        this.bar = bar;
        sectionsView = new SectionsView(activity);
        addView(sectionsView, -1, -1);

        employeeView = new EmployeesSectionView(activity);
        addView(employeeView, -1, -1);

        servicesView = new ServicesSectionView(activity);
        addView(servicesView, -1, -1);

        addressView = new AddressSectionView(activity, activity);
        addView(addressView, -1, -1);
    }

    public void bind(CreateRecurringAppointmentInteractor interactor) {
        sectionsView.bind(interactor);
        servicesView.bind(interactor);
        employeeView.bind(interactor);
        addressView.bind(interactor.getSelectedAddress());
    }

    /**
     * Reports true whenever the overview is hidden. That includes stages without an editor here,
     * such as DayTime, which leave every section hidden.
     */
    public boolean hasOpen() {
        return sectionsView.getVisibility() == GONE;
    }

    public void openStage(@Nullable CreateRecurringAppointmentInteractor.Stage stage) {
        hideAll();
        // A null stage means going back to the overview, the only state that shows the action bar
        // options.
        if (stage == null) {
            sectionsView.setVisibility(VISIBLE);
            bar.setShowOptions(true);
        }
        else {
            bar.setShowOptions(false);
            // Only Service, Employee and Address have a case. Any other stage, such as DayTime or
            // Capacity, leaves all four sections gone with the options turned off.
            switch(stage) {
                case Service:
                    servicesView.setVisibility(VISIBLE);
                    break;
                case Employee:
                    employeeView.setVisibility(VISIBLE);
                    break;
                case Address:
                    addressView.setVisibility(VISIBLE);
                    break;
            }
        }
    }

    private void hideAll() {
        // Every openStage call starts from the BMANUAL_TITLE title with no subtitle.
        bar.setTitleKey("BMANUAL_TITLE", false);
        bar.setSubtitleKey(null);
        sectionsView.setVisibility(GONE);
        servicesView.setVisibility(GONE);
        employeeView.setVisibility(GONE);
        addressView.setVisibility(GONE);
    }
}
