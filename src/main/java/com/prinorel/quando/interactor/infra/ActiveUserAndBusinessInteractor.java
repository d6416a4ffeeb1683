/*
 * Sends an activity ping for each kind of account that is signed in: a user ping, a business ping,
 * both, or nothing.
 */
package com.prinorel.quando.interactor.infra;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.request.infra.BusinessActivePing;
import com.prinorel.quando.request.infra.UserActivePing;

class ActiveUserAndBusinessInteractor extends Interactor {

    public void ping() {
        if(config.getUserManager().isSignedIn()) {
            request(new UserActivePing());
        }
        if(config.getBusinessManager().isSignedIn()) {
            request(new BusinessActivePing());
        }
    }
}
