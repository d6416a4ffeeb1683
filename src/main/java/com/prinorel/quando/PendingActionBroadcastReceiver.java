package com.prinorel.quando;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinorel.quando.controller.SuperActivity;

/**
 * Opens a screen through the running app when there is one. A pending action first goes to the
 * open activities as an ordered broadcast; a running BaseActivity starts the screen itself and
 * answers RESULT_OK. When none answers, the intent is started here, in a new task.
 */
public class PendingActionBroadcastReceiver extends BroadcastReceiver {

    /**
     * Extra that holds the Intent to start, both in the pending action and in the ordered broadcast.
     */
    public static final String PENDING_ACTION = "com.prinorel.quando.extra.PENDING_ACTION";

    /**
     * @return a pending broadcast to this receiver that carries action as PENDING_ACTION.
     */
    public static PendingIntent newPendingAction(Intent action) {
        Intent intent = new Intent(App.instance, PendingActionBroadcastReceiver.class)
                .putExtra(PENDING_ACTION, action);
        return PendingIntent.getBroadcast(App.instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final Intent action = intent.getParcelableExtra(PENDING_ACTION);
        if (action == null) {
            return;
        }
        Intent broadcast = new Intent(SuperActivity.BROADCAST_FILTER).putExtra(PENDING_ACTION, action);
        // The result receiver runs last, after every activity had its turn; RESULT_CANCELED stays
        // unless one of them took the action.
        App.instance.sendOrderedBroadcast(broadcast, SuperActivity.BROADCAST_PERMISSION, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (getResultCode() != Activity.RESULT_OK) {
                    action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.instance.startActivity(action);
                }
            }
        }, null, Activity.RESULT_CANCELED, null, null);
    }
}
