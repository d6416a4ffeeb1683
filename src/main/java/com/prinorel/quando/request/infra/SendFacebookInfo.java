package com.prinorel.quando.request.infra;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.model.FacebookGraphUserInfo;

import org.json.JSONException;

/**
 * POSTs a FacebookGraphUserInfo to FacebookUsers. The body is JSON produced by the registry's
 * FacebookGraphUserInfo writer and encoded as UTF-8. The content of the reply is ignored, and a
 * parsed response always means true.
 */
public class SendFacebookInfo extends HttpRequest<Boolean>
{
	private final FacebookGraphUserInfo userInfo;
	
	public SendFacebookInfo(FacebookGraphUserInfo userInfo)
	{
		super(HttpMethod.POST, "FacebookUsers");
		
		this.userInfo = userInfo;
	}
	
	@Override
	public byte[] getBody() throws JSONException
	{
		// A JSONException thrown by the writer propagates out of getBody.
		String data = Config.get().getJsonWebserviceRegistry().getFacebookGraphUserInfoJson().write(userInfo).toString();
		return data.getBytes(HttpUtils.UTF8);
	}

	@Override
	protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException
	{
		return true;
	}
}
