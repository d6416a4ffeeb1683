/*
 * Fetches one appointment coupon, either by numeric id in the URL path or by code as a query
 * parameter, and parses the JSON object reply into a Coupon. Which of the two forms is used
 * depends only on the constructor called.
 */
package com.prinorel.quando.request;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.Coupon;

import java.util.HashMap;
import java.util.Map;

public class GetCoupon extends HttpRequest<Coupon> {
    /**
     * Null when the request is built from an id, in which case createUrlParams adds no parameter
     * and the id travels only in the path.
     */
    private String couponCode;

    public GetCoupon(long couponId) {
        super(HttpMethod.GET, "AppointmentCoupons/" + couponId);
    }

    public GetCoupon(String couponCode) {
        super(HttpMethod.GET, "AppointmentCoupons");
        this.couponCode = couponCode;
    }


    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> map = new HashMap<>();

        if (couponCode != null) {
            map.put("couponCode", couponCode);
        }

        return map;
    }

    /**
     * Overrides the inherited handling of invalid responses so that this request yields null
     * instead of a Coupon.
     */
    @Override
    protected Coupon parseInvalidResponse(HttpResponse response, byte[] content) {
        return null;
    }

    @Override
    protected Coupon parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);

        return Config.get().getJsonWebserviceRegistry().getCouponJson().read(JsonUtils.toJsonObject(data));
    }
}
