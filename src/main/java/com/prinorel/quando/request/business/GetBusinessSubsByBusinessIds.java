/*
 * Fetches the subservices of several businesses in one GET. The constructor reduces the given
 * businesses to their ids, and createUrlParams sends those ids joined with semicolons.
 * parseResponse turns the reply object into a map from each business id to that business's
 * subservice list.
 */
package com.prinorel.quando.request.business;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.predicate.IdPredicate;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.utils.StrJoiner;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONObject;

public class GetBusinessSubsByBusinessIds extends HttpRequest<Map<Long, List<BusinessSubservice>>> {

    private final List<Long> ids;
        
    public GetBusinessSubsByBusinessIds(List<Business> businesses) {
        super(HttpMethod.GET, "ServiceProviderServices");

        // The ids are taken once, at construction. Businesses added to the caller's list
        // afterwards are not requested.
        this.ids = IdPredicate.idsOf(businesses);
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> params = new HashMap<>();
        
        params.put("ids", StrJoiner.on(";").join(ids));
        
        return params;
    }

    @Override
    protected Map<Long, List<BusinessSubservice>> parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);
        
        try {
            // Response maps each business id to its list of subservices
            JSONObject o = new JSONObject(data);
            Iterator<String> keys = o.keys();

            // An empty reply object yields an empty map.
            Map<Long, List<BusinessSubservice>> result = new HashMap<>();
            while (keys.hasNext()) {
                String key = keys.next();
                // NumberUtils.toLong returns 0 for a key that is not a number. All such keys
                // therefore land under 0, and the last one read wins.
                long id = NumberUtils.toLong(key);
                // getJSONArray throws if a value is not an array, and that failure is caught
                // below.
                List<BusinessSubservice> subs = JsonUtils.readList(o.getJSONArray(key), Config.get().getJsonWebserviceRegistry().getBusinessSubserviceJson());
                result.put(id, subs);
            }

            return result;
        } catch(Exception e) {
            // Any failure, including malformed JSON, is rethrown as an unchecked RuntimeException
            // that wraps the cause. No partial map is returned.
            throw new RuntimeException(e);
        }
    }
    
}
