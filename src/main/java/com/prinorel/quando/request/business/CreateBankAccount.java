/*
 * Sends a bank account to the server as a POST and returns the account the server sends back.
 * getBody serializes the held account with the registry's account JSON mapper, and parseResponse
 * reads the reply through that same mapper, so both directions share one field mapping.
 */
package com.prinorel.quando.request.business;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.business.BankAccount;

public class CreateBankAccount extends HttpRequest<BankAccount> {

    private final BankAccount account;
    
    public CreateBankAccount(BankAccount account) {
        super(HttpMethod.POST, "ServiceProviderBankAccounts");
        
        this.account = account;
    }

    @Override
    public byte[] getBody() throws Exception {
        return Config.get().getJsonWebserviceRegistry().getAccountJson().write(account).toString()
                .getBytes(HttpUtils.UTF8);
    }
    
    @Override
    protected BankAccount parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);
        // The reply must be a single JSON object, and the cast relies on the account mapper
        // producing a BankAccount.
        return (BankAccount) Config.get().getJsonWebserviceRegistry().getAccountJson()
                .read(JsonUtils.toJsonObject(data));
    }
    
}
