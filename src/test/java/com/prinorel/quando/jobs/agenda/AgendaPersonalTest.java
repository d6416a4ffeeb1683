/*
 * Tests personal time, which the stub server stores as Q_Appointments rows of type ManualPersonal.
 * personal() lists those rows without the ones flagged IsDeleted, so both removing a row and
 * flagging it count as a delete. One test blocks this morning twice from the home card. Another
 * creates a block through the form, then reopens it from the day agenda to edit it and to delete
 * it. The last opens a block whose slot the business no longer has and checks that it is shown
 * under the business user.
 */
package com.prinorel.quando.jobs.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.prinorel.quando.Config;
import com.prinorel.quando.controller.activity.business.BActivityHome;
import com.prinorel.quando.controller.activity.business.agenda.BActivityAgendaDay;
import com.prinorel.quando.controller.activity.business.manual.BActivityManualPersonal;
import com.prinorel.quando.interactor.business.BusinessHomeInteractor.ManualTime;
import com.prinorel.quando.model.appointment.ManualPersonalAppointment;
import com.prinorel.quando.view.base.InputLine;
import com.prinorel.stubserver.StubServer;

import java.util.List;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Test;

/** Busy today from the home card, and personal time (create, edit, delete). */
public class AgendaPersonalTest extends AgendaHost {

    /**
     * Rows that lack IsDeleted count as live.
     */
    private static List<JsonObject> personal() {
        return StubServer.rows("Q_Appointments").stream()
                .filter(r -> "ManualPersonal".equals(r.get("AppointmentType").getAsString())
                        && !(r.has("IsDeleted") && r.get("IsDeleted").getAsBoolean()))
                .collect(Collectors.toList());
    }

    /** The agenda at the day, its only row tapped: the personal block opens. */
    private static BActivityManualPersonal openFromAgenda(LocalDate day) {
        // Precondition: the day holds only this personal block. The await waits for exactly one
        // row, so get(0) is that block.
        BActivityAgendaDay agenda = open(new Intent(app(), BActivityAgendaDay.class));
        agenda.selectDate(day);
        await(() -> views(agenda, "DayAptItem").size() == 1);
        views(agenda, "DayAptItem").get(0).performClick();
        return (BActivityManualPersonal) next(agenda);
    }

    @Test
    public void busyThisMorningBlocksItOnceOnly() {
        BActivityHome home = businessHome();
        // The morning quick action saves at once, without opening a form.
        home.clickBusyTime(ManualTime.Morning);
        awaitToast("BTOAST_MANUAL_PERSONAL_SAVED");
        assertEquals(1, personal().size());
        // The morning block starts at today's local midnight, on the business user's own slot 5.
        assertEquals(LocalDate.now().toDateTimeAtStartOfDay().getMillis(),
                DateTime.parse(personal().get(0).get("StartTime").getAsString()).getMillis());
        assertEquals(5, personal().get(0).get("SlotID").getAsLong());

        // The same block again overlaps the first one, so the save is refused and the count stays
        // at 1.
        home.clickBusyTime(ManualTime.Morning);
        awaitToast("BTOAST_APT_BUSY");
        assertEquals(1, personal().size());
    }

    @Test
    public void personalTimeIsCreatedEditedAndDeleted() {
        DateTime day = tomorrowAt(10);
        BActivityHome home = businessHome();
        // A new personal time starts as the hour from now, which late in the evening ends on the
        // next day, and picking a date keeps that span: the form opens on a morning's clock.
        DateTimeUtils.setCurrentMillisFixed(LocalDate.now().toDateTime(new LocalTime(9, 0)).getMillis());
        BActivityManualPersonal screen;
        // The finally restores the system clock even when opening the form fails, so later Joda
        // time calls in this test and others are not frozen at 9:00.
        try {
            home.clickBusyTime(ManualTime.Other);
            screen = (BActivityManualPersonal) next(home);
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
        // The date comes first, then the start at 10:00 and the end at 11:00.
        pickDate(screen::clickStartDate, day.toLocalDate());
        pickTime(screen::clickStart, 10);
        pickTime(screen::clickEnd, 11);

        screen.save();
        // With no title the save is refused and nothing is written.
        awaitToast("BTOAST_MANUAL_PERSONAL_INVALID_TITLE");
        assertTrue(personal().isEmpty());

        // The title is the first EditText in the form.
        find(screen.getWindow().getDecorView(), EditText.class).setText("Dentist");
        screen.save();
        await(screen::isFinishing);
        assertEquals(1, personal().size());
        JsonObject created = personal().get(0);
        assertTrue(created.toString(), created.toString().contains("Dentist"));
        assertEquals(day.getMillis(), DateTime.parse(created.get("StartTime").getAsString()).getMillis());
        // The end is the start plus one hour, 11:00 on the chosen day.
        assertEquals(day.plusHours(1).getMillis(), DateTime.parse(created.get("EndTimeSP").getAsString()).getMillis());

        BActivityManualPersonal edit = openFromAgenda(day.toLocalDate());
        EditText title = find(edit.getWindow().getDecorView(), EditText.class);
        // Reopening the block from the agenda fills the form with the saved title.
        assertEquals("Dentist", title.getText().toString());
        title.setText("Dentist again");
        edit.save();
        await(edit::isFinishing);
        // Editing updates the same row instead of adding a second one.
        assertEquals(1, personal().size());
        assertTrue(personal().get(0).toString().contains("Dentist again"));

        BActivityManualPersonal delete = openFromAgenda(day.toLocalDate());
        delete.clickDelete();
        await(delete::isFinishing);
        // After delete no live personal row is left.
        assertTrue(personal().isEmpty());
    }

    @Test
    public void personalTimeOfASlotNoLongerInTheBusinessOpensForTheBusinessUser() {
        businessHome();
        DateTime day = tomorrowAt(10);
        // Slot 99 is not one of the business's slots, so the form has no employee entry to show
        // for it.
        ManualPersonalAppointment apt = new ManualPersonalAppointment();
        apt.setId(3301);
        apt.setSlotId(99);
        apt.setTitle("Dentist");
        apt.setInterval(new Interval(day, day.plusHours(1)));
        // The model object is handed to the screen through createIntent, without any stub server
        // row.
        BActivityManualPersonal screen = open(BActivityManualPersonal.createIntent(app(), apt));
        assertEquals("Dentist", find(screen.getWindow().getDecorView(), EditText.class).getText().toString());
        // The slot line falls back to the signed-in business user's name.
        assertEquals(Config.get().getBusinessManager().getBusinessUser().getName(),
                AgendaHost.<InputLine>field(field(screen, "view"), "slotLine").getText().toString());
    }
}
