/*
 * Holds a day subservice and a night subservice for one business type. getService picks between
 * them by checking whether the current moment falls inside today's emergency day hours from
 * Config.
 */
package com.prinorel.quando.model;

import com.prinorel.quando.Config;
import com.prinorel.quando.model.business.BusinessType;
import com.prinorel.quando.model.subservice.Subservice;

import org.joda.time.LocalDate;

public class EmergencyService {

    public boolean isDay() {
        // Builds today's interval from Config.Consts.EMERGENCY_DAY_HOURS and tests the present
        // instant, so the result changes as the clock crosses the boundaries.
        return Config.Consts.EMERGENCY_DAY_HOURS.toInterval(LocalDate.now()).containsNow();
    }
    public final BusinessType type;

    public final Subservice dayService;

    public final Subservice nightService;

    public EmergencyService(final BusinessType type, final Subservice dayService, final Subservice nightService) {
        this.type = type;
        this.dayService = dayService;
        this.nightService = nightService;
    }

    public Subservice getService() {
        final Subservice result;

        if (isDay()) {
            result = dayService;
        } else {
            result = nightService;
        }

        return result;
    }
}
