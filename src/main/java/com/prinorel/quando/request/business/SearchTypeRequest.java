/*
 * Searches for businesses of one type in the current locale's country with a GET. The JSON array
 * reply is wrapped as a search result tagged as a business-type search.
 */
package com.prinorel.quando.request.business;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.businesslist.SearchResult;
import com.prinorel.quando.utils.SafeList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchTypeRequest extends HttpRequest<SearchResult> {

    private final long typeId;
    
    public SearchTypeRequest(long typeId) {
        super(HttpMethod.GET, "ServiceProviders");
        
        this.typeId = typeId;
    }
    
    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> p = new HashMap<>();
        
        p.put("typeId", String.valueOf(typeId));
        // The country is read when the parameters are built, using the same locale call as
        // GetEmergencyBusinesses.
        p.put("CountrySymbol", Config.get().getLocaleManager().getLocale(true).country.symbol);
        
        return p;
    }
    
    @Override
    protected SearchResult parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);
        // The reply must be a JSON array of businesses, each read with the registry's business
        // mapper.
        List<Business> list = JsonUtils.readList(JsonUtils.toJsonArray(data), Config.get().getJsonWebserviceRegistry().getBusinessJson());
        
        // The result holds the business list plus a one-element list with the searched type id;
        // for example, typeId 5 gives [5].
        return new SearchResult(SearchResult.Type.BusinessType, list, SafeList.asList(new Long[]{typeId}));
    }
    
}
