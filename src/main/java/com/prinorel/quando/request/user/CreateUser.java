/*
 * Registers a new user with a POST to Users. It writes the User through the registry's user codec
 * and reads the server's reply back through the same codec.
 */
package com.prinorel.quando.request.user;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.user.User;

import org.json.JSONException;

public class CreateUser extends HttpRequest<User> {

    private final User user;

    public CreateUser(User user) {
        super(HttpMethod.POST, "Users");
        this.user = user;
    }

    @Override
    public byte[] getBody() throws JSONException {
        // Serialization happens when the body is requested, using the object passed to the
        // constructor.
        final String data = Config.get().getJsonWebserviceRegistry().getUserJson().write(user).toString();
        return data.getBytes(HttpUtils.UTF8);
    }

    @Override
    protected User parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        final String data = new String(content, HttpUtils.UTF8);
        return Config.get().getJsonWebserviceRegistry().getUserJson().read(JsonUtils.toJsonObject(data));
    }

}
