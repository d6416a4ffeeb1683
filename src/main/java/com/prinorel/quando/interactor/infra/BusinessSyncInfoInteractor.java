/*
 * Reports to the server, with the business id, whether the signed-in business syncs with the
 * device calendar; it does nothing when no business is signed in.
 */
package com.prinorel.quando.interactor.infra;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.request.infra.BusinessSyncInfo;

class BusinessSyncInfoInteractor extends Interactor {

    public void sendSyncInfo(boolean deviceCalendarSync) {
        if(config.getBusinessManager().isSignedIn()) {
            request(new BusinessSyncInfo(config.getBusinessManager().getBusinessId(), deviceCalendarSync));
        }
    }
}
