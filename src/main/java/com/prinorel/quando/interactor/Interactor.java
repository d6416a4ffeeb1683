/*
 * Base class for interactors. It captures the app Config at construction and gives subclasses
 * short helpers that forward to its network, controllers and string table.
 */
package com.prinorel.quando.interactor;

import com.prinorel.quando.Config;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.TwoButtonDialog;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.request.appointment.GetAppointment;

public abstract class Interactor {
    protected final Config config;

    protected Interactor() {
        config = Config.get();
    }

    /**
     * The static helpers call Config.get on every call instead of using the field, so they need no
     * instance.
     */
    public static Appointment fetchAppointment(long appointmentId) {
        return Config.get().getNetwork().performRequest(new GetAppointment(appointmentId));
    }

    protected static void analytics(AnalyticsEvent event) {
        Config.get().getControllers().getAnalyticsController().analytics(event);
    }

    protected TwoButtonDialog createTwoButtonDialog(TwoButtonDialog.TwoButtonDelegate delegate) {
        return config.getControllers().createTwoButtonDialog(delegate);
    }

    /**
     * Returns whatever performRequest yields, so callers get the typed result directly.
     */
    protected <T> T request(HttpRequest<T> request) {
        return config.getNetwork().performRequest(request);
    }

    protected String string(String key) {
        return config.getDataHolder().getStrings().get(key);
    }

    /**
     * Same lookup as string, but also passes args to getReplace.
     */
    protected String stringReplace(String key, String... args) {
        return config.getDataHolder().getStrings().getReplace(key, args);
    }

    protected void toastKey(String key) {
        config.getControllers().getToastController().toastKey(key);
    }
}
