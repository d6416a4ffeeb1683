/*
 * Registers a customer user with a POST to the users path and returns the user the server sends
 * back. The request body is built field by field rather than through a registry mapper, while the
 * reply is read with the registry's user mapper.
 */
package com.prinorel.quando.request.business;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.user.User;

import org.json.JSONObject;

public class CreateBusinessCustomer extends HttpRequest<User> {

    private final User user;
    
    public CreateBusinessCustomer(User user) {
        super(HttpMethod.POST, "Users");
        
        this.user = user;
    }

    @Override
    public byte[] getBody() throws Exception {
        JSONObject o = new JSONObject();
        
        // Only the first name, last name and phone number are taken from the user. No other User
        // field goes into the body.
        o.put("Name", user.getFirstName());
        o.put("Surname", user.getLastName());
        o.put("PhoneNumber", user.getPhoneNumber());
        // A fixed string is sent here, not a value taken from the user.
        o.put("AppVersion", "-1");
        
        return o.toString().getBytes(HttpUtils.UTF8);
    }
    
    @Override
    protected User parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        String data = new String(content, HttpUtils.UTF8);
        return (User) Config.get().getJsonWebserviceRegistry().getUserJson().read(JsonUtils.toJsonObject(data));
    }
    
}
