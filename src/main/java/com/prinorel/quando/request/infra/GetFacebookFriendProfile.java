/*
 * Fetches the Facebook profile of another user by the id given to the constructor and reads the
 * JSON object into a FacebookFriendProfile.
 */
package com.prinorel.quando.request.infra;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.FacebookFriendProfile;

import java.util.HashMap;
import java.util.Map;

public class GetFacebookFriendProfile extends HttpRequest<FacebookFriendProfile>
{
    /**
     * Id of the friend whose profile is requested, not the signed-in user.
     */
    private final long friendUserId;
    
    public GetFacebookFriendProfile(long friendUserId)
    {
        super(HttpMethod.GET, "Facebook/User");
        this.friendUserId = friendUserId;
    }
    
    @Override
    protected Map<String, String> createUrlParams()
    {
        Map<String, String> p = new HashMap<String, String>();
        // Unlike the other Facebook requests, userId here carries the friend's id, not the current
        // user's.
        p.put("userId", String.valueOf(friendUserId));
        return p;
    }
    
    @Override
    protected FacebookFriendProfile parseResponse(HttpResponse response, byte[] content) throws RuntimeException
    {
        String data = new String(content, HttpUtils.UTF8);
        // Parsing goes through the registry's friend-profile reader, so the field layout lives
        // there.
        return Config.get().getJsonWebserviceRegistry().getFacebookFriendProfileJson().read(JsonUtils.toJsonObject(data));
    }
}
