/*
 * Removes the bank account of a business with a POST. The business id is placed directly in the
 * path's query string, and the reply content is ignored.
 */
package com.prinorel.quando.request.business;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;

public class RemoveAccount extends HttpRequest<Boolean> {

    public RemoveAccount(long businessId) {
        super(HttpMethod.POST, "ServiceProviderBankAccounts/Remove?serviceProviderId=" + businessId);
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        return true;
    }

}
