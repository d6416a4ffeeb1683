/*
 * Fetches, with a GET, the recurring items for one subservice, optionally narrowed to one slot,
 * and decodes the JSON array reply into a list of RecurringItem. The subservice id always goes out
 * as serviceproviderserviceID, and slotID is added only when a slot was given.
 */
package com.prinorel.quando.request.appointment;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.calendar.RecurringItem;
import com.prinorel.quando.model.subservice.BusinessSubservice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetRecurringItems extends HttpRequest<List<RecurringItem>> {
    /**
     * Must be non-null, because createUrlParams calls getId on it.
     */
    private final BusinessSubservice what;
    private final BusinessSlot who;

    public GetRecurringItems(BusinessSubservice what) {
        // Passes a null slot, which createUrlParams treats as no slot filter.
        this(what, null);
    }

    public GetRecurringItems(BusinessSubservice what, BusinessSlot who) {
        super(HttpMethod.GET, "Q_Appointments/recurring");

        this.what = what;
        this.who = who;
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> p = new HashMap<>();
        p.put("serviceproviderserviceID", String.valueOf(what.getId()));
        if (who != null) {
            p.put("slotID", String.valueOf(who.getId()));
        }
        return p;
    }

    @Override
    protected List<RecurringItem> parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);
        // The element reader comes from the shared JSON registry in Config. The reply must
        // therefore be a top-level array whose items match that reader's format.
        return JsonUtils.readList(JsonUtils.toJsonArray(data), Config.get().getJsonWebserviceRegistry().getRecurringItemJson());
    }
}
