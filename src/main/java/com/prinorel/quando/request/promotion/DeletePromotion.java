/*
 * Marks a promotion as deleted with a PUT to BusinessPromotions/<id>. The JSON body holds only the
 * promotion id and IsDeleted set to true, and parseResponse returns true without reading the
 * reply.
 */
package com.prinorel.quando.request.promotion;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.model.Promotion;

import org.json.JSONObject;

public class DeletePromotion extends HttpRequest<Boolean> {

    private final Promotion promotion;

    public DeletePromotion(Promotion promotion) {
        // The id is fixed into the path when the request is built; a promotion with id 7 targets
        // BusinessPromotions/7.
        super(HttpMethod.PUT,
              "BusinessPromotions/" + promotion.getId());
        this.promotion = promotion;
    }

    @Override
    public byte[] getBody() throws Exception {
        final JSONObject jsonObject = new JSONObject();
        // Only these two fields are sent, so no other promotion data is part of this request.
        jsonObject.put("PromotionID",
                       promotion.getId());
        jsonObject.put("IsDeleted",
                       true);
        final String requestString = jsonObject.toString();
        return requestString.getBytes(HttpUtils.UTF8);
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        return true;
    }
}
