/*
 * Saves changes to an existing promotion with a PUT to BusinessPromotions/<id>, sending the whole
 * promotion serialized as UTF-8 by the registered promotion JSON writer. parseResponse ignores the
 * reply body and returns true.
 */
package com.prinorel.quando.request.promotion;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.model.Promotion;

public class UpdatePromotion extends HttpRequest<Boolean> {

    private final Promotion promotion;

    public UpdatePromotion(Promotion promotion) {
        // Unlike CreatePromotion, the business id is not set here, so the body carries whatever
        // business id the promotion already holds.
        super(HttpMethod.PUT,
              "BusinessPromotions/" + promotion.getId());
        this.promotion = promotion;
    }

    @Override
    public byte[] getBody() throws Exception {
        final String requestString = Config.get()
                                           .getJsonWebserviceRegistry()
                                           .getPromotionJson()
                                           .write(promotion)
                                           .toString();
        return requestString.getBytes(HttpUtils.UTF8);
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        return true;
    }
}
