package com.prinorel.quando.config.controllers;

import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.model.appointment.RecurringAppointment;
import com.prinorel.quando.model.businesslist.SearchResult;
import com.prinorel.quando.model.subservice.Subservice;

import java.util.List;

import org.joda.time.LocalDate;

/**
 * Each method opens one screen. Methods starting with user open customer screens, and methods
 * starting with business open business screens.
 */
public interface ScreenHandler {

    void launcher();

    void userAptTimePassed(Appointment appointment);

    /**
     * Open screen showing a business with all of its details
     *
     * @param businessId the id of the business
     */
    void userBusinessDetails(long businessId);

    /**
     * Open Talk to Quando screen
     */
    void userTalkToQuando();

    /**
     * Open spread the word screen
     */
    void userSpreadTheWord();

    /**
     * Business-side counterpart of userTalkToQuando.
     */
    void businessTalkToQuando();

    /**
     * Business-side counterpart of userSpreadTheWord.
     */
    void businessSpreadTheWord();

    /**
     * Open rank screen of user
     */
    void userRank(BusinessRank businessRank);

    /**
     * Open rank screen of business
     */
    void businessRank(BusinessRank businessRank);

    /**
     * Open main page of user screens
     */
    void userHome();

    void userCategories();

    void userEmergencyBooking();

    void userPromotions();

    /**
     * Open a screen showing search results
     */
    void userSearch(String term, SearchResult searchResult, List<Subservice> subservices, IntRange priceRange);

    /**
     * Same search screen without a price range filter.
     */
    void userSearch(String term, SearchResult searchResult, List<Subservice> subservices);

    /**
     * Same search screen with neither subservices nor a price range.
     */
    void userSearch(String term, SearchResult searchResult);

    void userMyAppointments();

    void userAptRequestReceived(Appointment appointment);

    void userProfile();

    void userPayment(Appointment appointment);

    void userFeedback(Appointment appointment);

    /**
     * Open screen showing appointment details.
     *
     * @param appointment The appointment
     */
    void userAppointmentDetails(Appointment appointment);

    /**
     * Open main page of business screens
     */
    void businessCalendar(LocalDate initialDate);

    void businessStats();

    void businessPromotions();

    /**
     * Opens appointment details together with the given booking.
     */
    void businessAppointmentDetails(Appointment appointment, Booking booking);

    /**
     * Recurring appointments have their own details screen.
     */
    void businessRecurringAppointmentDetails(RecurringAppointment appointment);

    void businessMarketingTools();

    void businessNotificationLate(Appointment appointment);
}
