/*
 * Builds the "who" step of appointment booking: a header that shows the current choice, with a
 * list of staff options below it that starts hidden. bind sends the same data to both the header
 * subtitle and the list, and open only shows or hides the list, so the list has rows only after
 * bind has run. A click anywhere on the section reports the Who stage to the activity.
 */
package com.prinorel.quando.view.layout.client.bookapt.who;

import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.controller.activity.user.UActivityBookAppointment;
import com.prinorel.quando.interactor.user.booking.UserBookAppointmentInteractor;
import com.prinorel.quando.interactor.user.booking.UserBookAppointmentWho;
import com.prinorel.quando.view.impl.appointment.EmptyHeader;

public class SectionWho extends LinearLayout{

    private final UActivityBookAppointment activity;
    private EmptyHeader header;
    private WhoOpen openSection;

    public SectionWho(UActivityBookAppointment activity) {
        super(activity);
        this.activity=activity;
        setOrientation(VERTICAL);
        setBackgroundColor(0xffffffff);
        createEmptyHeader();
        createOpen();
        setOnClickListener(v->activity.onClickSection(UserBookAppointmentInteractor.Stage.Who));
    }

    public void bind(UserBookAppointmentWho data) {
        String subtitle;
        // A selected employee's name wins over the no-preference text; null data, or data with
        // neither set, falls back to the prompt text the header was created with.
        if (data!=null && (data.isDontCare() || data.getSelectedEmployee()!=null)) {
            if (data.getSelectedEmployee()!=null) subtitle=data.getSelectedEmployee().getName();
            else subtitle = App.string("CBOOK_NOEMPLOYEE");
        } else subtitle = App.string("CBOOK_EMPLOYEE");
        header.setSubtitle(subtitle);
        openSection.bind(data);
    }

    public void bindNum(int num){
        header.bindNum(num);
    }

    public void open(boolean b){
        // The header is re-enabled whether the list is being opened or closed.
        header.setEnabled(true);
        openSection.setVisibility(b?VISIBLE:GONE);
    }

    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        header.setEnabled(b);
    }

    private void createEmptyHeader(){
        header=new EmptyHeader(activity, "CBOOK_WHO", "CBOOK_EMPLOYEE");
        // -1 and -2 are match-parent width and wrap-content height.
        addView(header, -1, -2);
    }

    private void createOpen(){
        openSection=new WhoOpen(activity);
        addView(openSection, -1, -2);
        openSection.setVisibility(GONE);
    }
}
