/*
 * Tracks the live location of the business slot tied to one appointment while a map is shown.
 * start schedules a repeating task through the dispatcher, and each run fetches the slot by id and
 * returns its location. That location goes to the listener passed at construction. stop halts the
 * current task, and start always calls stop first so a second start does not leave an earlier loop
 * running.
 */
package com.prinorel.quando.interactor.user;

import com.prinorel.quando.Config;
import com.prinorel.quando.async.Executable;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.dispatch.LoopingTask;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.request.businessslot.GetBusinessSlot;

import org.joda.time.Duration;

public class OnHisWayMapInteractor extends Interactor {

    /**
     * Fixed delay between polls of the slot location.
     */
    private static final Duration DELAY = Duration.standardSeconds(10);

    private final Appointment appointment;
    private final OnComplete<Location> listener;
    private LoopingTask<Location> task;

    public OnHisWayMapInteractor(Appointment appointment, OnComplete<Location> listener) {
        this.appointment = appointment;
        this.listener = listener;
    }

    public Location getAppointmentLocation() {
        return appointment.getAddress().location;
    }

    public boolean shouldShowHomeIcon() {
        // True when the appointment's address id equals the signed-in user's home address id; this
        // requires a signed-in user with a home address.
        return appointment.getAddress().getId() == config.getUserManager().getUser().getHomeAddress().getId();
    }

    public void start() {
        stop();
        // The returned task is kept so stop, or the next start, can halt it.
        task = config.getDispatcher().dispatchWithFixedDelay(new OnHisWayTask(appointment.getSlotId()), listener, DELAY);
    }

    public void stop() {
        // Guards against stop being called before any start.
        if (task != null) {
            task.stop();
        }
    }

    /**
     * Static nested class, so it has no enclosing instance and reaches the network through
     * Config.get() instead of the inherited config field.
     */
    static class OnHisWayTask implements Executable<Location> {

        private final long slotId;

        public OnHisWayTask(long slotId) {
            this.slotId = slotId;
        }

        @Override
        public Location execute() {
            BusinessSlot slot = Config.get().getNetwork().performRequest(new GetBusinessSlot(slotId));
            return slot.getLocation();
        }
    }
}
