/*
 * Reports a coupon as used by sending a GET to AppointmentCoupons/Increase with the coupon's code
 * as a query parameter, and turns the plain-text reply into a Boolean.
 */
package com.prinorel.quando.request;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.model.Coupon;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;

public class UseCoupon extends HttpRequest<Boolean> {
    private final Coupon coupon;

    public UseCoupon(Coupon coupon) {
        super(HttpMethod.GET, "AppointmentCoupons/Increase");
        this.coupon = coupon;
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> map = new HashMap<>();
        // Only the code is sent; the coupon's other fields play no part in the request.
        map.put("couponCode", coupon.getCode());

        return map;
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);

        // Commons Lang maps "true", "on", "yes" and similar words to true regardless of case; any
        // other body, including an empty one, gives false.
        return BooleanUtils.toBoolean(data);
    }
}
