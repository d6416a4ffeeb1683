/*
 * Creates a promotion for the current business with a POST to BusinessPromotions. The constructor
 * stamps the business id from the shared Config onto the given Promotion, and getBody serializes
 * it as UTF-8 with the registered promotion JSON writer. parseResponse reads the server's JSON
 * object reply back into a Promotion, which is what the caller receives.
 */
package com.prinorel.quando.request.promotion;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.Promotion;

public class CreatePromotion extends HttpRequest<Promotion> {

    private final Promotion promotion;

    public CreatePromotion(Promotion promotion) {
        super(HttpMethod.POST,
              "BusinessPromotions");
        // This changes the caller's object: after construction, its business id is the Config
        // value, whatever it held before.
        promotion.setBusinessId(Config.get().getBusinessManager().getBusinessId());
        this.promotion = promotion;
    }

    @Override
    public byte[] getBody() throws Exception {
        // Serialization runs each time getBody is called, so changes made to the stored promotion
        // after construction still reach the request body.
        final String requestString = Config.get()
                                           .getJsonWebserviceRegistry()
                                           .getPromotionJson()
                                           .write(promotion)
                                           .toString();
        return requestString.getBytes(HttpUtils.UTF8);
    }

    @Override
    protected Promotion parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        final String responseString = new String(content, HttpUtils.UTF8);
        return (Promotion) Config.get()
                     .getJsonWebserviceRegistry()
                     .getPromotionJson()
                     .read(JsonUtils.toJsonObject(responseString));
    }
}
