/*
 * Asks the server, by GET, to upload an image from a remote URL and returns the server's reply
 * string with its quotes removed.
 */
package com.prinorel.quando.request.image;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class UploadImageURL extends HttpRequest<String>
{
    private final String imageURL;
    /**
     * Decides only whether a type parameter is sent; see createUrlParams.
     */
    private final Type type;
    
    public UploadImageURL(String imageURL, Type type)
    {
        super(HttpMethod.GET, "Images/UploadUserImage");
        this.imageURL = imageURL;
        this.type = type;
    }
    
    @Override
    protected Map<String, String> createUrlParams()
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("url", imageURL);
        // Only UserCover adds a type parameter, as usersCover; UserImage sends the url parameter
        // alone.
        if(type == Type.UserCover)
        {
            params.put("type", "usersCover");
        }
        return params;
    }
    
    @Override
    protected String parseResponse(HttpResponse response, byte[] content) throws RuntimeException
    {
        // Every double-quote character is stripped, so a quoted JSON string reply comes back as
        // plain text.
        return StringUtils.remove(new String(content, HttpUtils.UTF8), "\"");
    }
    
    public enum Type
    {
        UserImage, UserCover;
    }
}
