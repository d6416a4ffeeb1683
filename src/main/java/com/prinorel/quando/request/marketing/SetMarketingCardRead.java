/*
 * Marks one marketing message as read by sending its id as the messageId parameter of a GET to the
 * Marketing endpoint; parseResponse does not inspect the reply and returns true.
 */
package com.prinorel.quando.request.marketing;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

public class SetMarketingCardRead extends HttpRequest<Boolean> {

    private final long messageId;

    public SetMarketingCardRead(long messageId) {
        super(HttpMethod.GET, "Marketing");
        this.messageId = messageId;
    }

    protected Map<String, String> createUrlParams() {
        final Map<String, String> urlParams = new HashMap();
        urlParams.put("messageId", String.valueOf(messageId));
        return urlParams;
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        return true;
    }
}
