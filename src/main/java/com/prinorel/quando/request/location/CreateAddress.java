/*
 * Creates an address on the server: a POST to Address whose body is the address serialized by the
 * registry's address JSON mapper and encoded as UTF-8. The reply body is read back into an Address
 * through the same mapper, so the caller gets the server's version of the stored address.
 */
package com.prinorel.quando.request.location;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.Address;

public class CreateAddress extends HttpRequest<Address> {

    /**
     * Serialized on each getBody call, so changes to this object before sending are included.
     */
    private final Address address;

    public CreateAddress(Address address) {
        super(HttpMethod.POST, "Address");
        this.address = address;
    }

    @Override
    public byte[] getBody() throws Exception {
        return Config.get().getJsonWebserviceRegistry().getAddressJson().write(address).toString().getBytes(HttpUtils.UTF8);
    }

    @Override
    protected Address parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);
        return Config.get().getJsonWebserviceRegistry().getAddressJson().read(JsonUtils.toJsonObject(data));
    }
}
