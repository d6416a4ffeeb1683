/*
 * Sends usage reports about one business: adding it to favorites, calling it and viewing its
 * profile. Each report carries the signed-in user's id and the business id given at construction,
 * and nothing is sent when no user is signed in.
 */
package com.prinorel.quando.interactor.user;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.request.StatusReport;

public class StatusReportInteractor extends Interactor {

    private final long businessId;

    public StatusReportInteractor(long businessId) {
        this.businessId = businessId;
    }

    /**
     * Each report method checks sign-in first because the report needs the user's id.
     */
    public void reportAddToFavorites() {
        if (config.getUserManager().isSignedIn()) {
            request(new StatusReport(StatusReport.StatusReportType.AddFav, config.getUserManager().getUserId(), businessId));
        }
    }

    public void reportCallBusiness() {
        if (config.getUserManager().isSignedIn()) {
            request(new StatusReport(StatusReport.StatusReportType.CallSP, config.getUserManager().getUserId(), businessId));
        }
    }

    public void reportProfileView() {
        if (config.getUserManager().isSignedIn()) {
            request(new StatusReport(StatusReport.StatusReportType.ProfileView, config.getUserManager().getUserId(), businessId));
        }
    }
}
