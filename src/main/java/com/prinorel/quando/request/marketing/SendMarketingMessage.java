/*
 * Asks the Marketing endpoint to send a message for a chosen marketing card, carrying everything
 * as URL parameters on a GET. The constructor only stores its arguments, while createUrlParams
 * reads the business id from the shared Config and adds the optional fields. parseResponse ignores
 * the reply body and returns true.
 */
package com.prinorel.quando.request.marketing;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SendMarketingMessage extends HttpRequest<Boolean> {

    private final long marketingCardId;
    private final String message;
    private final String customTitle;
    /**
     * A value of zero or less means the userId parameter is left out entirely.
     */
    private final long userId;

    public SendMarketingMessage(long marketingCardId, String message, String customTitle, long userId) {
        super(HttpMethod.GET, "Marketing");
        this.marketingCardId = marketingCardId;
        this.message = message;
        this.customTitle = customTitle;
        this.userId = userId;
    }

    protected Map<String, String> createUrlParams() {
        final Map<String, String> urlParams = new HashMap();
        urlParams.put("marketingId", String.valueOf(marketingCardId));
        urlParams.put("serviceProviderId", String.valueOf(Config.get().getBusinessManager().getBusinessId()));
        urlParams.put("message", message);
        // isNotBlank rejects null, empty and whitespace-only text, so a title of "  " leaves
        // customTitle out of the parameters.
        if (StringUtils.isNotBlank(customTitle)) {
            urlParams.put("customTitle", customTitle);
        }
        if (userId > 0) {
            urlParams.put("userId", String.valueOf(userId));
        }
        return urlParams;
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        return true;
    }
}
