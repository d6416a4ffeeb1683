/*
 * Builds a GET to the Facebook Graph "/me" endpoint and turns the JSON reply into a
 * FacebookGraphUserInfo. The base URL can be overridden with the quando.facebookGraphUrl system
 * property, and the query asks for profile fields, a 1000x1000 picture, the cover and up to
 * FRIENDS_LIMIT friends. parseResponse keeps the raw JSON text in result.data, then parseInfo
 * fills the profile fields and parseFriends collects friend ids. An invalid response, or any
 * exception while parsing, yields an empty FacebookGraphUserInfo instead of an error.
 */
package com.prinorel.quando.request.infra;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.FacebookGraphUserInfo;
import com.prinorel.quando.utils.SafeList;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetFacebookGraphUserInfo extends HttpRequest<FacebookGraphUserInfo>
{
	/**
	 * Sent as friends.limit(5000) in the query, so this one call requests no more than 5000
	 * friends.
	 */
	public static final int FRIENDS_LIMIT = 5000;
	
	/**
	 * Parses birthdays written as month/day/year, e.g. "07/14/1990" becomes 1990-07-14; the year
	 * must have exactly four digits.
	 */
	private static final DateTimeFormatter DATE_FORMAT = new DateTimeFormatterBuilder()
		.appendMonthOfYear(2)
		.appendLiteral('/')
		.appendDayOfMonth(2)
		.appendLiteral('/')
		.appendYear(4, 4)
		.toFormatter();
		
	public GetFacebookGraphUserInfo(String accessToken)
	{
		// The access token is concatenated into the query string as-is, without encoding.
		super(HttpMethod.GET, System.getProperty("quando.facebookGraphUrl", "https://graph.facebook.com") + "/me?fields=id,name,first_name,last_name,gender,locale,timezone,updated_time,email,birthday,verified,devices,picture.width(1000).height(1000),cover,friends.limit(" + FRIENDS_LIMIT + ")&access_token="+accessToken);
	}
	
	@Override
	protected FacebookGraphUserInfo parseInvalidResponse(HttpResponse response, byte[] content)
	{
		return new FacebookGraphUserInfo();
	}

	@Override
	protected FacebookGraphUserInfo parseResponse(HttpResponse response, byte[] content) throws RuntimeException
	{
		try
		{
			FacebookGraphUserInfo result = new FacebookGraphUserInfo();
			String data = new String(content, HttpUtils.UTF8);
			// When JsonUtils.isEmpty judges the body empty, the result comes back with no fields
			// set, not even data.
			if (!JsonUtils.isEmpty(data))
			{
				JSONObject json = new JSONObject(data);
				result.data = data;
				parseInfo(result, json);
				parseFriends(result, json);
			}
			return result;
		}
		catch (Exception ex)
		{
			// A failure in either parse step discards whatever was already filled in and returns a
			// fresh empty object.
			ex.printStackTrace();

			return new FacebookGraphUserInfo();
		}
	}
	
	private void parseFriends(FacebookGraphUserInfo result, JSONObject json)
	{
		JSONObject inner = json.optJSONObject("friends");
		if (inner != null)
		{
			JSONArray friends = inner.optJSONArray("data");
			if (friends != null)
			{
				// Holds one id per array element, in the order of the reply.
				SafeList<String> list = new SafeList<String>(friends.length());
				for (int i=0; i<friends.length(); i++)
				{
					JSONObject friend = friends.optJSONObject(i);
					list.add(JsonUtils.readString(friend, "id"));
				}
				result.friends = list;
			}
		}
	}

	private void parseInfo(FacebookGraphUserInfo result, JSONObject json)
	{
		result.id = JsonUtils.readString(json, "id");
		result.email = JsonUtils.readString(json, "email");
		
        if (json.has("picture"))
        {
        	JSONObject inner = json.optJSONObject("picture").optJSONObject("data");
        	// optBoolean returns false when the flag is absent, so a picture with no is_silhouette
        	// key is still taken as a real image.
        	if (!inner.optBoolean("is_silhouette"))
        	{
        		// Any double quotes are removed from the URL that was read.
        		result.imageUrl = StringUtils.remove(JsonUtils.readStringUrl(inner, "url"), "\"");
        	}
        }
        if (json.has("cover"))
        	result.coverUrl = StringUtils.remove(JsonUtils.readStringUrl(json.optJSONObject("cover"), "source"), "\"");
        
        result.fullName = JsonUtils.readString(json, "name");
        result.firstName = JsonUtils.readString(json, "first_name");
        result.lastName = JsonUtils.readString(json, "last_name");
        result.gender = JsonUtils.readString(json, "gender");
        result.locale = JsonUtils.readString(json, "locale");
        result.timezone = JsonUtils.readString(json, "timezone");
        
        try
        {
	        // A missing birthday, or one not in month/day/year form, throws here; the empty catch
	        // leaves birthday unset.
	        result.birthday = LocalDate.parse(JsonUtils.readString(json, "birthday"), DATE_FORMAT);
        }
        catch (Exception ex) {}
	}
}
