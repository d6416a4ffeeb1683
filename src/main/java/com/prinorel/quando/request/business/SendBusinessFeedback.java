/*
 * Posts a feedback message about a business to the BusinessFeedBacks endpoint as a UTF-8 JSON
 * body. The constructors store the business id, message, feedback kind and an optional image list.
 * getBody assembles these into JSON, and parseResponse yields true without reading the reply.
 */
package com.prinorel.quando.request.business;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.utils.StrJoiner;

import java.util.List;

import org.json.JSONObject;

public class SendBusinessFeedback extends HttpRequest<Boolean> {

    private final long businessId;
    private final String message;
    private final Type type;
    private final List<String> images;

    public SendBusinessFeedback(long businessId, String message, Type type) {
        // Without images the list stays null, so getBody leaves out the ImageUrls key entirely.
        this(businessId, message, type, null);
    }

    public SendBusinessFeedback(long businessId, String message, Type type, List<String> images) {
        super(HttpMethod.POST, "BusinessFeedBacks");
        this.businessId = businessId;
        this.message = message;
        this.type = type;
        this.images = images;
    }

    @Override
    public byte[] getBody() throws Exception {
        JSONObject o = new JSONObject();
        // The id is sent as a string, so 42 becomes "42" rather than a JSON number.
        o.put("ServiceProviderID", String.valueOf(businessId));
        o.put("State", type);
        o.put("Message", message);
        if (images != null) {
            // All image URLs go into one string joined by ";", so two images a.jpg and b.jpg
            // become "a.jpg;b.jpg".
            o.put("ImageUrls", StrJoiner.on(";").join(images));
        }
        return o.toString().getBytes(HttpUtils.UTF8);
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        return true;
    }

    /**
     * Feedback kind, stored under the State key.
     */
    public enum Type {
        Like,
        Dislike,
        Idea,
        Help
    }
}
