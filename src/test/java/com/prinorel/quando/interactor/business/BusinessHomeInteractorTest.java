/*
 * Checks BusinessHomeInteractor's unread marks against the StubServer seed, signed in as business
 * 77, slot 5. setUp starts the server, runs the launcher, logs in and refetches the business, in
 * that order, so that loadData has a launched app and a loaded business. The test adds one
 * appointment with a user cancellation, then reads the rank and cancellation marks across two
 * interactor instances. This shows that a cancellation marked read stays read, and that read-all
 * sets the rank's read flag on the server.
 */
package com.prinorel.quando.interactor.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.prinorel.quando.AppHost;
import com.prinorel.quando.Config;
import com.prinorel.quando.interactor.LauncherInteractor;
import com.prinorel.stubserver.StubServer;

import java.util.Collections;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;

/** The business home's read marks, for the seed's business 77 signed in as its slot 5. */
public class BusinessHomeInteractorTest extends AppHost {

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        assertTrue(new LauncherInteractor().launch());
        Config.get().getBusinessManager().login(77, 5);
        // Runs after login, so it refetches the business for business 77, slot 5.
        BusinessLoginInteractor.refetchBusiness();
    }

    @Test
    public void readMarksOutliveTheScreen() {
        // Tomorrow at 10:00, so the appointment is in the future. Its end times are 30 minutes
        // later.
        DateTime start = DateTime.now().plusDays(1).withTime(10, 0, 0, 0);
        // SlotID 5 and ServiceProviderID 77 match the signed-in slot and business, so this
        // appointment belongs to this home.
        StubServer.rows("Q_Appointments").add(JsonParser.parseString("{\"AppointmentID\": 3101, \"AppointmentType\": \"Normal\","
                + " \"StartTime\": \"" + start + "\", \"EndTimeUser\": \"" + start.plusMinutes(30) + "\", \"EndTimeSP\": \""
                + start.plusMinutes(30) + "\", \"Capacity\": 0, \"SlotID\": 5, \"ServiceProviderID\": 77, \"AddressID\": 1,"
                + " \"ExtraData\": \"{}\"}").getAsJsonObject());
        // Booking 4101 on appointment 3101 has the state CancelByUser, which makes it the one
        // unread cancellation checked below.
        StubServer.rows("Q_AppointmentUsers").add(JsonParser.parseString("{\"AppointmentUserID\": 4101, \"AppointmentID\": 3101,"
                + " \"UserID\": 12, \"State\": \"CancelByUser\", \"PaymentMethod\": \"Cash\", \"OriginalPrice\": 60,"
                + " \"TotalPrice\": 60, \"CouponID\": 0}").getAsJsonObject());

        BusinessHomeInteractor home = new BusinessHomeInteractor();
        home.loadData();
        // The single unread rank id, 1, comes from the seed's ranks, not from the rows added here.
        assertEquals(Collections.singletonList(1L), home.getUnreadRanksIds());
        assertEquals(1, home.getUnreadCanceledBookings().size());
        assertEquals(4101, home.getUnreadCanceledBookings().get(0).getId());

        // One cancellation read stays read for the next screen, though the server still sends it.
        home.setCanceledBookingRead(home.getUnreadCanceledBookings().get(0));
        assertTrue(home.getUnreadCanceledBookings().isEmpty());
        // A fresh interactor still sees the cancellation as read, so the read mark is kept outside
        // the instance. The rank is still unread.
        BusinessHomeInteractor next = new BusinessHomeInteractor();
        next.loadData();
        assertTrue(next.getUnreadCanceledBookings().isEmpty());
        assertEquals(1, next.getUnreadRanksIds().size());

        // Read all marks the review read on the server.
        next.setReadAll();
        // Reloading after setReadAll shows no unread ranks, and the seed's first Q_Ranks row now
        // has IsReadByServiceProvider set to true.
        next.loadData();
        assertTrue(next.getUnreadRanksIds().isEmpty());
        assertFalse(next.isCreditCardPaymentReceived());
        assertTrue(StubServer.rows("Q_Ranks").get(0).get("IsReadByServiceProvider").getAsBoolean());
    }
}
