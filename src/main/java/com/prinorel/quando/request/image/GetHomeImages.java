/*
 * Fetches the home-screen image list with a parameterless GET and turns the UTF-8 body, read as a
 * JSON array, into a list of strings.
 */
package com.prinorel.quando.request.image;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;

import java.util.List;

public class GetHomeImages extends HttpRequest<List<String>>
{
    public GetHomeImages()
    {
        super(HttpMethod.GET, "Images/Home");
    }

    @Override
    protected List<String> parseResponse(HttpResponse response, byte[] content) throws RuntimeException
    {
        // The body is decoded as UTF-8 before JSON parsing, so non-ASCII characters in the strings
        // survive intact.
        String data = new String(content, HttpUtils.UTF8);
        return JsonUtils.readListString(JsonUtils.toJsonArray(data));
    }
}
