/*
 * Creates a "busy" manual personal appointment for the manager's current slot over a preset part
 * of today, or over the whole day. The constructor sets the interval from the chosen ManualTime.
 * save refuses with a toast when existing appointments already cover the whole interval, and
 * otherwise creates the appointment and shows a saved toast.
 */
package com.prinorel.quando.interactor.business.appointment;

import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.interactor.business.BusinessHomeInteractor;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.ManualPersonalAppointment;
import com.prinorel.quando.model.datetime.TimeUtils;
import com.prinorel.quando.request.appointment.CreateAppointment;
import com.prinorel.quando.request.appointment.GetAppointmentsForSlot;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class ManualAppointmentBusyInteractor extends ManualAppointmentPersonalInteractor
{
    public ManualAppointmentBusyInteractor(BusinessHomeInteractor.ManualTime time)
    {
        LocalDate now = LocalDate.now();
        // Morning is 00:00–12:00, Noon is 12:00–15:00 and Evening is 15:00 until 23:59:59.999
        // today; any other value marks the appointment all-day.
        switch (time)
        {
            case Morning:
                setInterval(now, new LocalTime(0, 0), now, new LocalTime(12, 0));
                break;
            case Noon:
                setInterval(now, new LocalTime(12, 0), now, new LocalTime(15, 0));
                break;
            case Evening:
                setInterval(now, new LocalTime(15, 0), now, new LocalTime(23, 59, 59, 999));
                break;
            default:
                setAllDay(true);
                break;
        }
    }

    public boolean save()
    {
        analytics(new AnalyticsEvent("BN_ManualPersonal_ClickSave"));

        Interval interval = getInterval();

        // Partial overlap does not block saving: only an interval that is fully covered is
        // refused.
        if (completelyOverlaps(interval))
        {
            toastKey("BTOAST_APT_BUSY");
            return false;
        }

        createApt(interval);
        toastKey("BTOAST_MANUAL_PERSONAL_SAVED");
        return true;
    }

    private boolean completelyOverlaps(Interval interval)
    {
        // Fetches the slot's appointments for the requested interval, maps each to its
        // business-side interval and passes these through TimeUtils.flattenIntervals. The method
        // returns true only if one resulting interval contains the whole request, so existing
        // appointments from 09:00 to 12:00 do not block a Morning request for 00:00 to 12:00.
        List<Appointment> existingAppointments =
            request(
                new GetAppointmentsForSlot(
                    config.getBusinessManager().getSlotId(),
                    interval
                )
            );

        List<Interval> aptsIntervals = CollectionUtils.collect(
            existingAppointments,
            (Appointment a) -> a.getIntervalForBusiness(),
            new SafeList<>()
        );

        List<Interval> busyFlattenedIntervals = TimeUtils.flattenIntervals(aptsIntervals);

        return CollectionUtils.exists(
            busyFlattenedIntervals,
            (Interval i) -> i.contains(interval)
        );
    }

    private void createApt(Interval interval)
    {
        ManualPersonalAppointment	apt = new ManualPersonalAppointment();
        // The same interval is used for both the appointment's interval and its business interval.
        apt.setInterval(interval);
        apt.setIntervalForBusiness(interval);
        apt.setTitle(string("BHOME_BUSY"));
        apt.setBusiness(config.getBusinessManager().getBusinessUser().getBusiness());
        apt.setSlotId(config.getBusinessManager().getSlotId());

        request(
            new CreateAppointment(apt)
        );
    }
}
