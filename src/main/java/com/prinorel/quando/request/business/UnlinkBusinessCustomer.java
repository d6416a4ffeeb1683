/*
 * Removes the link between a user and the current business with a GET to
 * Q_UsersRegisteredBusiness/Delete, passing both ids as URL parameters. The reply is not read and
 * the result is true.
 */
package com.prinorel.quando.request.business;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

public class UnlinkBusinessCustomer extends HttpRequest<Boolean> {

    private final long userId;

    public UnlinkBusinessCustomer(long userId) {
        super(HttpMethod.GET, "Q_UsersRegisteredBusiness/Delete");

        this.userId = userId;
    }

    @Override
    protected Map<String, String> createUrlParams() {
        Map<String, String> p = new HashMap<>();
        // The business id comes from the shared Config business manager when the parameters are
        // built, not in the constructor. Only the user id is captured up front.
        p.put("serviceProviderId", String.valueOf(Config.get().getBusinessManager().getBusinessId()));
        p.put("userId", String.valueOf(userId));
        return p;
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        return true;
    }
}
