/*
 * Fetches business data for a set of Facebook friends. It sends the signed-in user's id and the
 * friend ids joined into one comma-separated parameter, then reads the JSON array through the
 * registry's friend reader.
 */
package com.prinorel.quando.request.infra;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.FacebookFriend;
import com.prinorel.quando.utils.StrJoiner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetFacebookFriends extends HttpRequest<List<FacebookFriend>>
{
    /**
     * Held by reference and read only when parameters are built, so changes made to the list
     * before sending are included.
     */
    private final List<Long> friendIds;
    
    public GetFacebookFriends(List<Long> friendIds)
    {
        super(HttpMethod.GET, "Facebook/Business");
        this.friendIds = friendIds;
    }
    
    @Override
    protected Map<String, String> createUrlParams()
    {
        Map<String, String> p = new HashMap<String, String>();
        p.put("userId", String.valueOf(Config.get().getUserManager().getUserId()));
        // Example: ids [3, 8] become "3,8"; an empty list gives whatever StrJoiner yields for no
        // elements.
        p.put("friendIds", StrJoiner.on(",").join(friendIds));
        return p;
    }
    
    @Override
    protected List<FacebookFriend> parseResponse(HttpResponse response, byte[] content) throws RuntimeException
    {
        String data = new String(content, HttpUtils.UTF8);
        // Each array element is read by the same FacebookFriend reader from the shared registry.
        return JsonUtils.readList(JsonUtils.toJsonArray(data), Config.get().getJsonWebserviceRegistry().getFacebookFriendJson());
    }
}
