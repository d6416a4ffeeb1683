/*
 * Tests the manual booking screen that opens from the agenda's "+". fill steps through the
 * screen's sections (customer, services, time) and waits on the screen's interactor until the
 * chosen start is set. The test saves once, then checks the new appointment, booking and service
 * rows on the stub server. Filling the same time a second time and saving is expected to fail with
 * the busy toast and add nothing.
 */
package com.prinorel.quando.jobs.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.prinorel.quando.Config;
import com.prinorel.quando.controller.activity.business.BActivityHome;
import com.prinorel.quando.controller.activity.business.agenda.BActivityAgendaDay;
import com.prinorel.quando.controller.activity.business.manual.BActivityNewManualPro;
import com.prinorel.quando.interactor.business.appointment.ManualAppointmentInteractor;
import com.prinorel.quando.interactor.business.appointment.ManualAppointmentInteractor.ManualAptProStage;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.stubserver.StubServer;

import java.util.List;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.junit.Test;

/** The business books a customer from the agenda's "+". */
public class AgendaNewAppointmentTest extends AgendaHost {

    /**
     * Counts every appointment row except id 3001, so the test sees only the bookings that its
     * saves add.
     */
    private static List<JsonObject> booked() {
        return StubServer.rows("Q_Appointments").stream().filter(r -> r.get("AppointmentID").getAsLong() != 3001)
                .collect(Collectors.toList());
    }

    /** "+" in the agenda, then customer 13, beard trim (901) and the start, as the screen's sections hand them on. */
    private static BActivityNewManualPro fill(BActivityAgendaDay day, DateTime start) {
        day.clickPlus();
        BActivityNewManualPro screen = (BActivityNewManualPro) next(day);
        ManualAppointmentInteractor interactor = (ManualAppointmentInteractor) field(screen, "interactor");
        // The customer and service lists load in the background, and selecting before they arrive
        // would find nothing to select.
        await(() -> interactor.getAllSubservices() != null);
        screen.selectUser(interactor.getAllCustomers().stream().filter(u -> u.getId() == 13).findFirst().get());
        // Takes service 901 from the signed-in business's own services, the same object the screen
        // offers.
        BusinessSubservice beard = Config.get().getBusinessManager().getBusinessUser().getBusiness().getBusinessSubservice(901);
        screen.selectSubservice(beard, true);
        // Saving the services hands the screen on to its time stage.
        screen.clickSaveServices();
        pickDateTime(() -> screen.clickStage(ManualAptProStage.Time), start);
        // The wait ensures that save uses the picked start rather than the interactor's default
        // interval.
        await(() -> interactor.getInterval().getStart().getMillis() == start.getMillis());
        return screen;
    }

    @Test
    public void aCustomerIsBookedFromTheAgendaAndATakenTimeIsRefused() {
        DateTime start = tomorrowAt(10);
        BActivityHome home = businessHome();
        home.clickMainAction();
        BActivityAgendaDay day = (BActivityAgendaDay) next(home);
        BActivityNewManualPro screen = fill(day, start);
        screen.save();
        awaitToast("BTOAST_MANUAL_CREATED");
        await(screen::isFinishing);
        // Exactly one new appointment, on slot 5, confirmed for customer 13 with service 901.
        assertEquals(1, booked().size());
        JsonObject apt = booked().get(0);
        assertEquals(start.getMillis(), DateTime.parse(apt.get("StartTime").getAsString()).getMillis());
        assertEquals(5, apt.get("SlotID").getAsLong());
        long id = apt.get("AppointmentID").getAsLong();
        assertTrue(StubServer.rows("Q_AppointmentUsers").stream().anyMatch(b -> b.get("AppointmentID").getAsLong() == id
                && b.get("UserID").getAsLong() == 13 && "Confirmed".equals(b.get("State").getAsString())));
        assertTrue(StubServer.rows("Q_AppointmentSubServices").stream().anyMatch(s -> s.get("AppointmentID").getAsLong() == id
                && s.get("ServiceProviderServiceID").getAsLong() == 901));

        // Same customer, service and start as the booking just saved, so this one collides on slot
        // 5.
        BActivityNewManualPro again = fill(day, start);
        again.save();
        awaitToast("BTOAST_APT_BUSY");
        assertFalse(again.isFinishing());
        // The refused save keeps the screen open and adds no row.
        assertEquals(1, booked().size());
    }
}
