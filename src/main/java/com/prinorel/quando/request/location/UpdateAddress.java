/*
 * Updates an existing address with a PUT to Address/ followed by the address id. The body is the
 * address serialized by the registry's address JSON mapper as UTF-8, and the reply is read back
 * into an Address through the same mapper.
 */
package com.prinorel.quando.request.location;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.Address;

public class UpdateAddress extends HttpRequest<Address> {

    private final Address address;

    public UpdateAddress(Address address) {
        // The id is read once, at construction, so the target path does not change if the address
        // id changes later. A null address throws here.
        super(HttpMethod.PUT, "Address/" + address.getId());
        this.address = address;
    }

    @Override
    public byte[] getBody() throws Exception {
        // Serialized when the body is requested, so field changes made before sending are
        // included, unlike the id in the path.
        return Config.get().getJsonWebserviceRegistry().getAddressJson().write(address).toString().getBytes(HttpUtils.UTF8);
    }

    @Override
    protected Address parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);
        return Config.get().getJsonWebserviceRegistry().getAddressJson().read(JsonUtils.toJsonObject(data));
    }
}
