package com.prinorel.quando.request.infra;

import com.prinorel.quando.Config;
import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers or updates this device's push token with the server through a GET to
 * ApplicationTokens/Info. The device id, token, OS, OS version, make and model, app version and
 * country are all sent as URL parameters. They are read from Config's device info and locale
 * manager when the parameters are built. The reply is ignored and gives true.
 */
public class UpdateAnonymousDevice extends HttpRequest<Boolean>
{
	private final String gcmToken;
	
	public UpdateAnonymousDevice(String gcmToken)
	{
		super(HttpMethod.GET, "ApplicationTokens/Info");
		this.gcmToken = gcmToken;
	}

	@Override
	protected Map<String, String> createUrlParams()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("DeviceID", Config.get().getDeviceInfo().getUniqueDeviceId());
		params.put("DeviceToken", gcmToken);
		// Sends the enum constant's name() text as the device type.
		params.put("DeviceType", Config.get().getDeviceInfo().getOperatingSystem().name());
		params.put("DeviceOsVersion", Config.get().getDeviceInfo().getOperatingSystemVersion());
		params.put("DeviceTypeName", Config.get().getDeviceInfo().getDeviceMakeAndModel());
		// The app version is a fixed literal; UserActivePing sends the same literal, so both must
		// be kept in step.
		params.put("AppVersion", "1.15.0");
		// The country symbol is taken from the locale returned by getLocale(false).
		params.put("CountrySymbol", Config.get().getLocaleManager().getLocale(false).country.symbol);
		return params;
	}

	@Override
	protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException
	{
		return true;
	}
}
