package com.prinorel.quando.config.controllers;

import android.app.Activity;
import android.util.Log;

import com.prinorel.quando.App;

import java.util.Map;

/**
 * Stand-in for the analytics service, which is not rebuilt: events and screens are only written to
 * the Android log under the tag "Analytics".
 */
public class AndroidAnalyticsController implements AnalyticsController {

    private static final String TAG = "Analytics";

    @Override
    public void analytics(AnalyticsEvent event) {
        StringBuilder b = new StringBuilder()
                .append(event.getCategory()).append('/')
                .append(event.getLabel()).append('/')
                .append(event.getAction());
        for (Map.Entry<AnalyticsEvent.AnalyticsParam, String> param : event.getParams().entrySet()) {
            b.append(' ').append(param.getKey()).append('(').append(param.getKey().getIndex()).append(")=").append(param.getValue());
        }
        Log.i(TAG, b.toString());
    }

    /**
     * Records the screen that is being created and who uses it.
     */
    public void identify(Activity activity) {
        Log.i(TAG, "screen " + activity.getClass().getSimpleName()
                + " user " + App.config.getUserManager().getUserId()
                + " business " + App.config.getBusinessManager().getBusinessId());
    }
}
