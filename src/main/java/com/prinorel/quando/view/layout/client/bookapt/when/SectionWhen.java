/*
 * Time section of the booking screen that stacks an empty prompt header and a chosen-time summary
 * in one frame, showing exactly one of them after each bind. Tapping anywhere in the section tells
 * the activity to open the When stage.
 */
package com.prinorel.quando.view.layout.client.bookapt.when;

import android.graphics.Color;
import android.widget.FrameLayout;

import com.prinorel.quando.controller.activity.user.UActivityBookAppointment;
import com.prinorel.quando.interactor.user.booking.UserBookAppointmentInteractor;
import com.prinorel.quando.interactor.user.booking.UserBookAppointmentWhen;
import com.prinorel.quando.view.impl.appointment.EmptyHeader;
import com.prinorel.quando.view.impl.appointment.WhenSummary;

public class SectionWhen extends FrameLayout {
    private final UActivityBookAppointment activity;
    private EmptyHeader emptyHeader;
    private WhenSummary summary;

    public SectionWhen(UActivityBookAppointment activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(Color.WHITE);
        createEmptyHeader();
        createSummary();
        setOnClickListener(v -> activity.onClickSection(UserBookAppointmentInteractor.Stage.When));
    }

    public void bind(UserBookAppointmentWhen whenInteractor) {
        // The summary appears only when an interactor exists and has a selected interval; a null
        // interactor falls back to the empty header.
        if (whenInteractor!=null && whenInteractor.getSelectedInterval()!=null) {
            summary.setVisibility(VISIBLE); emptyHeader.setVisibility(GONE);
            summary.bind(whenInteractor.getSelectedInterval());
        }
        else {
            summary.setVisibility(GONE); emptyHeader.setVisibility(VISIBLE);
        }
    }

    public void bindNum(int num) {
        // Both children get the number so it is right whichever one a later bind makes visible.
        emptyHeader.bindNum(num);
        summary.bindNum(num);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the empty header mirrors the enabled state; the summary is left unchanged.
        emptyHeader.setEnabled(enabled);
    }

    private void createEmptyHeader() {
        emptyHeader = new EmptyHeader(activity,"CBOOK_WHEN","CBOOK_SELECTTIME");
        addView(emptyHeader,-1,-2);
    }

    private void createSummary() {
        summary = new WhenSummary(activity);
        // Hidden at creation so only the empty header shows before the first bind.
        summary.setVisibility(GONE);
        addView(summary,-1,-2);
    }
}
