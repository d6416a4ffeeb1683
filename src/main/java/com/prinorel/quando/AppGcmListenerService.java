/*
 * Turns incoming push messages into JSON and routes them. Messages with an "error" or "CMD" key
 * are ignored, a "registration_id" is reported as the device token, and any other message shows a
 * notification and asks open screens to refresh.
 */
package com.prinorel.quando;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.ActivityGCMReceiver;
import com.prinorel.quando.interactor.infra.LifecycleInteractor;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AppGcmListenerService extends GcmListenerService {

    private static final String DATA = "data";
    private static final String TITLE = "title";
    private static final String ALERT = "alert";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        super.onMessageReceived(from, data);

        JSONObject json = new JSONObject();
        try {
            for (String key : data.keySet()) {
                // Each value is stored as String.valueOf(value), so the JSON holds only strings,
                // and a null value becomes "null".
                json.put(key, String.valueOf(data.get(key)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        if (json.has("error") == true || json.has("CMD") == true) {
            return;
        }

        if (json.has("registration_id") == true) {
            onRegisterGCM(json.optString("registration_id"));
        }
        else {
            onReceiveGCM(json);
        }
    }

    private void onReceiveGCM(JSONObject o) {
        try {
            // "data" holds a string, which optLong parses into the notification id; a missing or
            // non-numeric value gives 0.
            long id = o.optLong(DATA);
            String title = o.optString(TITLE);
            String message = o.optString(ALERT);
            // A notification is shown when either the title or the alert has text. For example, an
            // empty title with alert "Hi" is still shown.
            if (!StringUtils.isBlank(title) || !StringUtils.isBlank(message)) {
                new LifecycleInteractor().onPushNotificationReceived(o.toString());
                // The notification's tap intent carries the whole JSON message through
                // ActivityGCMReceiver.createIntent.
                new NotificationHandler(App.instance).showNotification(id, title, message, ActivityGCMReceiver.createIntent(App.instance, o));
                SuperActivity.broadcastRefreshUI();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRegisterGCM(String token) {
        new LifecycleInteractor().onRegisterDeviceToken(token);
    }
}
