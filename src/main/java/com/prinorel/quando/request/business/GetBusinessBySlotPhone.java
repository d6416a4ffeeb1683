/*
 * Looks up the business that owns a given slot phone number in the current locale's country. A
 * successful reply is parsed with the business JSON mapper. An invalid reply with code 404 becomes
 * a new empty Business, so callers must tell an empty result from a real one. Any other invalid
 * code raises an exception.
 */
package com.prinorel.quando.request.business;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.business.Business;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class GetBusinessBySlotPhone extends HttpRequest<Business> {

    private final String phone;
    
    public GetBusinessBySlotPhone(String phone) {
        super(HttpMethod.GET, "ServiceProviders");
        
        this.phone = phone;
    }

    @Override
    public Business parseInvalidResponse(HttpResponse response, byte[] content) {
        // A 404 means no business uses this phone; return an empty one instead of failing
        if(response.responseCode != HttpURLConnection.HTTP_NOT_FOUND) {
            // The exception carries only the HTTP response message; the response body is not
            // included.
            throw new RuntimeException(response.responseMessage);
        }
        
        return new Business();
    }
    
    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null phone into the text "null" rather than failing.
        params.put("slotPhoneNumber", String.valueOf(phone));
        params.put("CountrySymbol", Config.get().getLocaleManager().getLocale(false).country.symbol);
        
        return params;
    }
    
    @Override
    protected Business parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);
        return (Business) Config.get().getJsonWebserviceRegistry().getBusinessJson().read(JsonUtils.toJsonObject(data));
    }
}
