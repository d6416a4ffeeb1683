package com.prinorel.quando.request.infra;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.model.Country;

import org.json.JSONObject;

/**
 * POSTs a recommended business to RecommendedBusinesses as a UTF-8 JSON object. It sends the
 * country symbol, the name, phone, address, category, reason and user id given to the constructor.
 * The content of the reply is ignored, and a parsed response means true.
 */
public class SendRecommendation extends HttpRequest<Boolean>
{
	private final Country country;
	private final String name;
	private final String address;
	private final String phone;
	private final String reason;
	private final long userID;
	private final long categoryId;
	
	public SendRecommendation(Country country, String name, String address, String phone, String reason, long userID, long categoryId)
	{
		super(HttpMethod.POST, "RecommendedBusinesses");
		this.country = country;
		this.name = name;
		this.address = address;
		this.phone = phone;
		this.reason = reason;
		this.userID = userID;
		this.categoryId = categoryId;
	}

	@Override
	public byte[] getBody() throws Exception
	{
		JSONObject o = new JSONObject();
		// Only the country's symbol is sent, not the rest of the Country object.
		o.put("CountrySymbol", country.symbol);
		// In org.json, put with a null value removes the key, so a null name, phone, address or
		// reason is left out of the body instead of being sent as null.
		o.put("Name", name);
		o.put("Phone", phone);
		o.put("Address", address);
		// The long ids are written as JSON numbers, not as strings.
		o.put("CategoryID", categoryId);
		o.put("Reason", reason);
		o.put("UserID", userID);
		return o.toString().getBytes(HttpUtils.UTF8);
	}

	@Override
	protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException
	{
		return true;
	}
}
