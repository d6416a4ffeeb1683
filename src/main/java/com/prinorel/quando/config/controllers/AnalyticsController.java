package com.prinorel.quando.config.controllers;

public interface AnalyticsController {

    /**
     * Records one event with its parameters.
     */
    void analytics(AnalyticsEvent event);
}
