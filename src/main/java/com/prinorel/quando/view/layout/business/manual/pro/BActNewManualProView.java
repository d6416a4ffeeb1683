/*
 * Shows the manual appointment screen as five panels that fill one FrameLayout, with at most one
 * of them visible after openStage runs. bind pushes the interactor's state into every panel.
 * openStage hides them all through hideAll, then shows either the sections overview or one stage's
 * panel. It also sets the shared action bar's title, subtitle and options for that choice. hasOpen
 * tells whether a stage panel, rather than the overview, is in front.
 */
package com.prinorel.quando.view.layout.business.manual.pro;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import com.prinorel.quando.controller.activity.business.manual.BActivityNewManualPro;
import com.prinorel.quando.interactor.business.appointment.ManualAppointmentInteractor;
import com.prinorel.quando.view.impl.userslist.UsersSectionView;
import com.prinorel.quando.view.layout.business.manual.AddressSectionView;
import com.prinorel.quando.view.layout.business.manual.ManualTypeActionBar;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

@SuppressLint("ViewConstructor")
public class BActNewManualProView extends FrameLayout {

    private final SectionsView sectionsView;
    private final UsersSectionView userView;
    private final ServicesSectionView servicesView;
    private final EmployeesSectionView employeeView;
    private final AddressSectionView addressView;
    private final ManualTypeActionBar bar;

    /**
     * All five panels are added at full size, so they overlap, and each view added later is drawn
     * above the ones added before it. The action bar is only stored here; openStage and hideAll
     * change it.
     */
    public BActNewManualProView(final BActivityNewManualPro activity, ManualTypeActionBar bar) {
        super(activity);

        this.bar = bar;

        sectionsView = new SectionsView(activity);
        addView(sectionsView, MATCH_PARENT, MATCH_PARENT);

        userView = new UsersSectionView(activity, activity);
        addView(userView, MATCH_PARENT, MATCH_PARENT);

        servicesView = new ServicesSectionView(activity);
        addView(servicesView, MATCH_PARENT, MATCH_PARENT);

        employeeView = new EmployeesSectionView(activity);
        addView(employeeView, MATCH_PARENT, MATCH_PARENT);

        addressView = new AddressSectionView(activity, activity);
        addView(addressView, MATCH_PARENT, MATCH_PARENT);
    }

    /**
     * Every panel is refreshed, hidden or not, so whichever one openStage shows next already has
     * the latest state. Some panels get the whole interactor and others only the customers or the
     * address.
     */
    public void bind(ManualAppointmentInteractor interactor) {
        sectionsView.bind(interactor);
        userView.bind(interactor.getCurrentCustomers());
        servicesView.bind(interactor);
        employeeView.bind(interactor);
        addressView.bind(interactor.getAddress());
    }

    // A stage is open whenever the sections overview is hidden
    public boolean hasOpen() {
        return sectionsView.getVisibility() == GONE;
    }

    /**
     * A null stage goes back to the overview and turns the bar options on. Any other stage turns
     * them off. Only User sets a title flag of true and a subtitle. The other stages keep the
     * plain title and null subtitle that hideAll left. Time throws UnsupportedOperationException,
     * and by then hideAll has already hidden every panel.
     */
    public void openStage(@Nullable ManualAppointmentInteractor.ManualAptProStage stage) {
        hideAll();

        if (stage == null) {
            sectionsView.setVisibility(VISIBLE);

            bar.setShowOptions(true);
            return;
        }

        bar.setShowOptions(false);
        switch (stage) {
            case User:
                bar.setTitleKey("BMANUAL_TITLE", true);
                bar.setSubtitleKey("BMANUAL_USER_LIST");
                userView.setVisibility(VISIBLE);
                break;
            case Address:
                addressView.setVisibility(VISIBLE);
                break;
            case Services:
                servicesView.setVisibility(VISIBLE);
                break;
            case Employee:
                employeeView.setVisibility(VISIBLE);
                break;
            case Time:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * The bar is reset here first, so each case in openStage only has to set what differs from
     * this default.
     */
    private void hideAll() {
        bar.setTitleKey("BMANUAL_TITLE", false);
        bar.setSubtitleKey(null);
        sectionsView.setVisibility(GONE);
        userView.setVisibility(GONE);
        servicesView.setVisibility(GONE);
        employeeView.setVisibility(GONE);
        addressView.setVisibility(GONE);

    }

}
