/*
 * Gets a push-messaging registration token off the main thread and passes it to
 * LifecycleInteractor. This runs at start-up through App.registerGCM and again whenever the
 * platform reports a token refresh.
 */
package com.prinorel.quando;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.google.android.gms.iid.InstanceIDListenerService;
import com.prinorel.quando.interactor.infra.LifecycleInteractor;
import com.prinorel.quando.utils.system.WakeLocker;

public class AppGcmInstanceIdService extends InstanceIDListenerService {

    public static void register() {
        WakeLocker.acquire(1000);
        // Fetching the token blocks, so it runs on the shared executor under a one-second wake
        // lock. If any step fails, the error is only printed and no token is reported.
        App.config.getExecutor().submit(() -> {
            try {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(App.instance);
                gcm.close();
                InstanceID instanceID = InstanceID.getInstance(App.instance);
                String token = instanceID.getToken("YOUR_GCM_SENDER_ID", GoogleCloudMessaging.INSTANCE_ID_SCOPE);
                new LifecycleInteractor().onRegisterDeviceToken(token);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        register();
    }
}
