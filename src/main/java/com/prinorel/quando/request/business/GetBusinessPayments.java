/*
 * Fetches the payment summary of the current business with a GET and reads the single JSON object
 * reply with the payments model mapper.
 */
package com.prinorel.quando.request.business;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.business.payments.PaymentsModel;

import java.util.HashMap;
import java.util.Map;

public class GetBusinessPayments extends HttpRequest<PaymentsModel> {

    public GetBusinessPayments() {
        super(HttpMethod.GET, "Payments/GetServiceProviderV2");
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> p = new HashMap<>();
        
        // This reads the business id each time the parameters are built, rather than capturing it
        // in the constructor. It therefore uses whatever id the business manager holds at that
        // moment.
        p.put("serviceProviderId", String.valueOf(Config.get().getBusinessManager().getBusinessId()));
        
        return p;
    }
 
    @Override
    protected PaymentsModel parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);
        return (PaymentsModel) Config.get().getJsonWebserviceRegistry().getPaymentsModelJson()
                .read(JsonUtils.toJsonObject(data));
    }
    
}
