/*
 * Overview panel listing every stage header in the order User, Services, Employee, Time, Address.
 * A save button appears once the interactor can finish. bind refreshes each header, hides the
 * Employee header and its gap, and the Address header, when those stages are missing from the
 * interactor's stage list, and shows or hides save. Header taps go to the activity as the
 * listener, and save calls activity.save().
 */
package com.prinorel.quando.view.layout.business.manual.pro;

import android.annotation.SuppressLint;
import android.widget.FrameLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.business.manual.BActivityNewManualPro;
import com.prinorel.quando.interactor.business.appointment.ManualAppointmentInteractor;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.InnerScrollLayout;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.prinorel.quando.config.Density.cdp;

@SuppressLint("ViewConstructor")
class SectionsView extends FrameLayout {

    private final InnerScrollLayout innerScroll;
    private final ManualSectionHeader headerUsers;
    private final ManualSectionHeader headerAddress;
    private final ManualSectionHeader headerServices;
    private final ManualSectionHeader headerEmployee;
    /**
     * This gap is kept as a field so it can be hidden together with the Employee header. Otherwise
     * the 8-unit spaces before and after that header would stack into a 16-unit gap between
     * Services and Time.
     */
    private final Space employeeGap;
    private final BActivityNewManualPro activity;
    private final ManualSectionHeader headerTime;
    /**
     * Not final because createSave assigns it. It must be set before bind runs.
     */
    private AnimatingActionButton save;

    public SectionsView(BActivityNewManualPro activity) {
        super(activity);
        this.activity = activity;

        innerScroll = new InnerScrollLayout(getContext());
        addView(innerScroll, MATCH_PARENT, MATCH_PARENT);

        headerUsers = createStage(ManualAppointmentInteractor.ManualAptProStage.User);
        innerScroll.inner.addView(new Space(getContext()), MATCH_PARENT, cdp(8));

        headerServices = createStage(ManualAppointmentInteractor.ManualAptProStage.Services);
        innerScroll.inner.addView(new Space(getContext()), MATCH_PARENT, cdp(8));

        headerEmployee = createStage(ManualAppointmentInteractor.ManualAptProStage.Employee);
        employeeGap = new Space(getContext());
        innerScroll.inner.addView(employeeGap, MATCH_PARENT, cdp(8));

        headerTime = createStage(ManualAppointmentInteractor.ManualAptProStage.Time);
        innerScroll.inner.addView(new Space(getContext()), MATCH_PARENT, cdp(8));

        headerAddress = createStage(ManualAppointmentInteractor.ManualAptProStage.Address);
        // Show/hide of sections happens without layout animations
        innerScroll.inner.setLayoutTransition(null);
        innerScroll.scrollFrame.setLayoutTransition(null);
        innerScroll.setLayoutTransition(null);

        // Save is added to innerScroll itself rather than to its inner column, so it is not part
        // of the list of headers.
        createSave();
    }

    public void bind(ManualAppointmentInteractor interactor) {
        headerUsers.bind(interactor);
        headerServices.bind(interactor);
        headerEmployee.bind(interactor);
        headerTime.bind(interactor);
        headerAddress.bind(interactor);

        // For example, stages [User, Services, Time] hide the Employee header, its gap and the
        // Address header. That leaves User, Services and Time.
        headerEmployee.setVisibility(interactor.getStages().contains(ManualAppointmentInteractor.ManualAptProStage.Employee) ? VISIBLE : GONE);
        employeeGap.setVisibility(interactor.getStages().contains(ManualAppointmentInteractor.ManualAptProStage.Employee) ? VISIBLE : GONE);
        headerAddress.setVisibility(interactor.getStages().contains(ManualAppointmentInteractor.ManualAptProStage.Address) ? VISIBLE : GONE);
        // Save is visible only while canFinish is true, and is checked again on every bind.
        save.setVisibility(!interactor.canFinish() ? GONE : VISIBLE);
    }

    private void createSave() {
        save = new AnimatingActionButton(getContext(), GONE);
        save.setText(App.string("BMANUAL_SAVE_APT"));
        save.setOnClickListener(v -> activity.save());
        innerScroll.addView(save, MATCH_PARENT, WRAP_CONTENT);
    }

    /**
     * Appends one header to the end of the inner column and returns it. The activity receives its
     * taps.
     */
    private ManualSectionHeader createStage(ManualAppointmentInteractor.ManualAptProStage stage) {
        ManualSectionHeader header = new ManualSectionHeader(getContext(), stage, activity);
        innerScroll.inner.addView(header, MATCH_PARENT, WRAP_CONTENT);
        return header;
    }

}
