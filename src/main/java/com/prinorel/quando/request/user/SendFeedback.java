/*
 * Posts a feedback message of one Type from a user to ClientFeedBack, optionally with image URLs.
 * Any reply that reaches parseResponse is treated as success.
 */
package com.prinorel.quando.request.user;

import com.prinorel.quando.http.HttpMethod;
import com.prinorel.quando.http.HttpRequest;
import com.prinorel.quando.http.HttpResponse;
import com.prinorel.quando.http.HttpUtils;
import com.prinorel.quando.utils.StrJoiner;

import java.util.List;

import org.json.JSONObject;

public class SendFeedback extends HttpRequest<Boolean> {

	private final String message;
	private final List<String> images;
	private final long userId;
	private final Type type;

	public enum Type {
		Like, Dislike, Idea, Help
	}

	public SendFeedback(long userId, String message, Type type) {
		// With a null image list, the ImageUrls field is left out of the body entirely.
		this(userId, message, type, null);
	}

	public SendFeedback(long userId, String message, Type type, List<String> images) {
		super(HttpMethod.POST, "ClientFeedBack");
		this.userId = userId;
		this.message = message;
		this.type = type;
		this.images = images;
	}

	@Override
	public byte[] getBody() throws Exception {
		final JSONObject o = new JSONObject();
		// The user id is sent as a JSON string, unlike the numeric ids in the other request
		// bodies.
		o.put("UserID", String.valueOf(userId));
		o.put("State", type);
		o.put("Message", message);
		if (images != null) {
			// The list becomes one string with its entries separated by semicolons.
			o.put("ImageUrls", StrJoiner.on(";").join(images));
		}
		return o.toString().getBytes(HttpUtils.UTF8);
	}

	@Override
	protected Boolean parseResponse(HttpResponse response, byte[] content) throws RuntimeException {
		return true;
	}

}
