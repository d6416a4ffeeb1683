/*
 * Collapsed What section of the booking screen: a white frame stacking an empty header and a
 * summary, with one of them shown at a time. bind shows the empty header while no subservice is
 * selected and the summary otherwise. Tapping anywhere reports the What stage to the activity.
 */
package com.prinorel.quando.view.layout.client.bookapt.what;

import android.widget.FrameLayout;

import com.prinorel.quando.controller.activity.user.UActivityBookAppointment;
import com.prinorel.quando.interactor.user.booking.UserBookAppointmentInteractor;
import com.prinorel.quando.interactor.user.booking.UserBookAppointmentWhat;
import com.prinorel.quando.view.impl.appointment.EmptyHeader;

public class SectionWhat extends FrameLayout {

    private final UActivityBookAppointment activity;

    private EmptyHeader emptyHeader;
    private WhatBookingSummary summary;

    public SectionWhat(UActivityBookAppointment activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(android.graphics.Color.WHITE);

        createEmptyHeader();
        createSummary();

        setOnClickListener(v -> activity.onClickSection(UserBookAppointmentInteractor.Stage.What));
    }

    public void bind(UserBookAppointmentWhat whatInteractor) {
        // Both visibilities come from the same emptiness check, so after bind exactly one of the
        // two children is visible.
        emptyHeader.setVisibility(whatInteractor.getSelectedSubs().isEmpty() ? VISIBLE : GONE);
        summary.setVisibility(whatInteractor.getSelectedSubs().isEmpty() ? GONE : VISIBLE);
        // The summary is bound even while hidden, so it is already current when the selection
        // becomes non-empty.
        summary.bind(whatInteractor);
    }
    
    public void bindNum(int num) {
        emptyHeader.bindNum(num);
        summary.bindNum(num);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the empty header gets the enabled state; the summary is left unchanged.
        emptyHeader.setEnabled(enabled);
    }

    private void createEmptyHeader() {
        emptyHeader = new EmptyHeader(activity, "CBOOK_WHAT", "CBOOK_SELECTSERVICE");
        addView(emptyHeader, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void createSummary() {
        summary = new WhatBookingSummary(activity);
        // Hidden until a bind finds a selection, so a fresh section shows only the empty header.
        summary.setVisibility(GONE);
        addView(summary, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
