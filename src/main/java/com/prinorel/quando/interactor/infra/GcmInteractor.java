/*
 * Handles a new push registration id. It stores the id in the token manager, then sends it to the
 * server for the signed-in user, the signed-in business slot, or both, and as an anonymous device
 * when neither is signed in. A blank id is ignored.
 */
package com.prinorel.quando.interactor.infra;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.request.businessslot.UpdateGcmTokenBusinessSlot;
import com.prinorel.quando.request.infra.UpdateAnonymousDevice;
import com.prinorel.quando.request.user.UpdateGcmTokenUser;

import org.apache.commons.lang3.StringUtils;

class GcmInteractor extends Interactor {

    public void onRegister(String regId) {
        if(!StringUtils.isBlank(regId)) {
            config.getTokenManager().setDeviceToken(regId);
            // Sign-in states are read once, so the anonymous check below matches the requests
            // already sent.
            boolean userSignedIn = config.getUserManager().isSignedIn();
            boolean businessSignedIn = config.getBusinessManager().isSignedIn();

            if(userSignedIn) {
                request(new UpdateGcmTokenUser(config.getUserManager().getUserId(), regId));
            }
            if(businessSignedIn) {
                request(new UpdateGcmTokenBusinessSlot(config.getBusinessManager().getSlotId(), regId));
            }
            if(!userSignedIn && !businessSignedIn) {
                request(new UpdateAnonymousDevice(regId));
            }
        }
    }
}
