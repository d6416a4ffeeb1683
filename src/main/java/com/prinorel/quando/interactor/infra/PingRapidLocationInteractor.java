/*
 * Polls at 30-second intervals before a business's upcoming appointment. Each run refreshes the
 * location; inside the last five minutes before the start it checks the distance once and may
 * raise a late notice, and otherwise it reschedules itself while the start is still ahead. Failing
 * preconditions, the five-minute check, a passed start or an exception all end the chain, since
 * only the before-start branch calls start() again.
 */
package com.prinorel.quando.interactor.infra;

import com.prinorel.quando.async.RunnableExecutable;
import com.prinorel.quando.dispatch.Dispatcher;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.appointment.Appointment;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Interval;

class PingRapidLocationInteractor extends Interactor implements Runnable {

    private static final Duration DELAY = Duration.standardSeconds(30);
    /**
     * Taken from config at construction and reused for every reschedule.
     */
    private final Dispatcher dispatcher = config.getDispatcher();
    private final Appointment nextAppointment;

    public PingRapidLocationInteractor(Appointment nextAppointment) {
        this.nextAppointment = nextAppointment;
    }

    @Override
    public void run() {
        try {
            // Needs a signed-in business, a device location, and a non-empty appointment address
            // that differs from the business's own address, plus bookings; if any is false the
            // chain stops without rescheduling.
            if(config.getBusinessManager().isSignedIn() && config.getLocaleManager().hasDeviceLocation()
                    && !nextAppointment.getAddress().isEmpty() && !nextAppointment.getAddress().equals(config.getBusinessManager().getBusinessUser().getBusiness().getAddress())
                    && nextAppointment.hasBookings()) {

                new LocationUpdateInteractor().update();

                if(lessThanFiveMinutesBeforeApt()) {
                    if(distanceIsMoreThanOneKilometer()) {
                        config.getControllers().getScreenHandler().businessNotificationLate(nextAppointment);
                    }
                }
                else if(isBeforeAptStart()) {
                    // Queues exactly one further run, so one instance has at most one pending run.
                    start();
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        dispatcher.dispatchAfter(new RunnableExecutable(this), DELAY);
    }

    private boolean distanceIsMoreThanOneKilometer() {
        double distance = config.getLocaleManager().getDeviceLocation().getAerialDistanceFrom(nextAppointment.getAddress().location);
        // Strictly greater, so a distance of exactly 1 raises no late notice.
        return distance > 1;
    }

    private boolean isBeforeAptStart() {
        // Once the start has passed, neither branch in run applies and polling ends.
        return DateTime.now().isBefore(nextAppointment.getIntervalForBusiness().getStart());
    }

    private boolean lessThanFiveMinutesBeforeApt() {
        // Covers start minus five minutes up to but not including start: for a 10:00 start, runs
        // from 9:55:00 to 9:59:59 fall inside, while a run at 10:00 falls outside.
        Interval fiveMinutesBeforeApt = new Interval(Duration.standardMinutes(5), nextAppointment.getIntervalForBusiness().getStart());
        return fiveMinutesBeforeApt.contains(DateTime.now());
    }

}
