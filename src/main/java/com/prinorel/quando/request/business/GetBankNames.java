/*
 * Fetches the bank names for the current locale's country with a GET. createUrlParams adds the
 * country symbol, and parseResponse turns the JSON array reply into a list of strings in array
 * order.
 */
package com.prinorel.quando.request.business;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.utils.SafeList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class GetBankNames extends HttpRequest<List<String>> {

    public GetBankNames() {
        super(HttpMethod.GET, "ServiceProviderBankAccounts/Banks");
    }
    
    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> p = new HashMap<>();
        
        // The country is read from the locale manager when the parameters are built, not at
        // construction.
        p.put("CountrySymbol", Config.get().getLocaleManager().getLocale(false).country.symbol);
        
        return p;
    }

    @Override
    protected List<String> parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        List<String> list;
        
        try {
            JSONArray arr = new JSONArray(new String(content, HttpUtils.UTF8));
            list = new SafeList<>();
            for(int i = 0; i < arr.length(); i++) {
                // optString converts elements that are not strings, such as numbers, to their text
                // form. Because of this, each array element adds exactly one entry to the list.
                String objData = arr.optString(i);
                
                list.add(objData);
            }
        } catch(JSONException e) {
            // Malformed response yields an empty list
            list = new SafeList<>();
        }
        
        return list;
    }

}
