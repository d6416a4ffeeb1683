/*
 * Requests a push notification of a given type for a booking from the Notifications endpoint, this
 * time naming the booking through the USER_appointmentId parameter. A null or blank extraData is
 * left out of the parameters. Both response handlers return true, and the invalid-response path
 * also prints the response text to standard error.
 */
package com.prinorel.quando.request.notification;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.model.NotificationType;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SendPushToUser extends HttpRequest<Boolean> {

    private final long bookingId;
    private final NotificationType type;
    private final String extraData;

    public SendPushToUser(long bookingId, NotificationType type) {
        this(bookingId, type, null);
    }

    public SendPushToUser(long bookingId, NotificationType type, String extraData) {
        super(HttpMethod.GET, "Notifications");
        this.bookingId = bookingId;
        this.type = type;
        this.extraData = extraData;
    }

    protected Map<String, String> createUrlParams() {
        final Map<String, String> urlParams = new HashMap();
        // Only this parameter name differs from the SP_appointmentId request; a booking id of 301
        // is sent as "301".
        urlParams.put("USER_appointmentId", String.valueOf(bookingId));
        urlParams.put("type", type.name());
        if (StringUtils.isNotBlank(extraData)) {
            urlParams.put("extraData", extraData);
        }
        return urlParams;
    }

    /**
     * Logs the response to standard error and reports true, so an invalid response looks like
     * success to the caller.
     */
    protected Boolean parseInvalidResponse(HttpResponse response, byte[] content) {
        System.err.println(getResponseAsString(response));
        return true;
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        return true;
    }
}
