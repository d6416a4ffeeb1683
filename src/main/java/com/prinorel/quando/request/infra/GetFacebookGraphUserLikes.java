/*
 * Fetches the user's Facebook likes one page at a time. firstPage builds the
 * /me?fields=likes.limit(100) URL with the token, and nextPage reuses a page's paging.next URL
 * exactly as given. parseResponse returns a FacebookGraphLikesPage holding the liked ids and the
 * next-page URL. An empty body, a reply without "likes", or any parse error gives
 * FacebookGraphLikesPage.EMPTY.
 */
package com.prinorel.quando.request.infra;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.FacebookGraphLikesPage;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFacebookGraphUserLikes extends HttpRequest<FacebookGraphLikesPage>
{
	public static final int LIMIT = 100;
	
	public static GetFacebookGraphUserLikes firstPage(String accessToken)
	{
		return new GetFacebookGraphUserLikes(System.getProperty("quando.facebookGraphUrl", "https://graph.facebook.com") + "/me?fields=likes.limit("+LIMIT+")&access_token="+accessToken);
	}
	
	public static GetFacebookGraphUserLikes nextPage(String nextPageUrl)
	{
		// The next-page URL is used unchanged; it already carries its own base URL and query.
		return new GetFacebookGraphUserLikes(nextPageUrl);
	}
	
	private GetFacebookGraphUserLikes(String url)
	{
		super(HttpMethod.GET, url);
	}

	@Override
	protected FacebookGraphLikesPage parseInvalidResponse(HttpResponse response, byte[] content)
	{
		return FacebookGraphLikesPage.EMPTY;
	}

	@Override
	protected FacebookGraphLikesPage parseResponse(HttpResponse response, byte[] content) throws RuntimeException
	{
		try
		{
			String data = new String(content, HttpUtils.UTF8);
			if (JsonUtils.isEmpty(data))
			{
				return FacebookGraphLikesPage.EMPTY;
			}
			else
			{
				List<String> likes = new SafeList<String>();
				JSONObject outer = new JSONObject(data);
				if (!outer.has("likes"))
				{
					return FacebookGraphLikesPage.EMPTY;
				}
				JSONObject o = outer.getJSONObject("likes");
				// getJSONArray throws when "data" is missing; the catch then returns EMPTY and
				// drops any ids already read.
				JSONArray arr = o.getJSONArray("data");
				for (int i=0; i<arr.length(); i++)
				{
					JSONObject json = arr.getJSONObject(i);
					likes.add(JsonUtils.readString(json, "id"));
				}
				// The paging section is read from inside the likes object, not from the top level
				// of the reply.
				String nextPageUrl = JsonUtils.readString(o.optJSONObject("paging"), "next");
				
				return new FacebookGraphLikesPage(likes, nextPageUrl);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

			return FacebookGraphLikesPage.EMPTY;
		}
	}
}
