package com.prinorel.quando.request.infra;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;

import org.json.JSONObject;

/**
 * POSTs a JSON body with the current user id and a fixed app version to Q_Client_Active_Ping. The
 * user id is read from Config's user manager each time getBody runs. The reply is ignored, and a
 * parsed response means true.
 */
public class UserActivePing extends HttpRequest<Boolean>
{
	public UserActivePing()
	{
		super(HttpMethod.POST, "Q_Client_Active_Ping");
	}
	
	@Override
	public byte[] getBody() throws Exception
	{
		JSONObject o = new JSONObject();
		o.put("UserID", Config.get().getUserManager().getUserId());
		// This is the same literal version string that UpdateAnonymousDevice sends, so the two
		// must be changed together.
		o.put("AppVersion", "1.15.0");
		return o.toString().getBytes(HttpUtils.UTF8);
	}

	@Override
	protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException
	{
		return true;
	}
}
