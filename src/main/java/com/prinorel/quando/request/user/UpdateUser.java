/*
 * Sends a full User to Users/{id} by PUT, serialized with the registry's user codec. The User is
 * either one passed in or the user manager's current user, and the reply is ignored with true
 * returned.
 */
package com.prinorel.quando.request.user;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.model.user.User;

public class UpdateUser extends HttpRequest<Boolean> {

    private final User user;

    public UpdateUser() {
        // The path id and the user object are both read from the user manager when the request is
        // constructed, not when it is sent.
        super(HttpMethod.PUT, "Users/" + Config.get().getUserManager().getUserId());
        this.user = Config.get().getUserManager().getUser();
    }

    public UpdateUser(User user) {
        super(HttpMethod.PUT, "Users/" + user.getId());
        this.user = user;
    }

    @Override
    public byte[] getBody() {
        // The user is serialized when the body is requested, so changes made to that object after
        // construction are still sent.
        final String data = Config.get().getJsonWebserviceRegistry().getUserJson().write(user).toString();
        return data.getBytes(HttpUtils.UTF8);
    }

    @Override
    protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
        return true;
    }

}
