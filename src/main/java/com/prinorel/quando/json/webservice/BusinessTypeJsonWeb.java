/*
 * Reads a business type from web-service JSON into a BusinessType, setting each field from its own
 * key. write always throws UnsupportedOperationException.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.business.BusinessType;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class BusinessTypeJsonWeb implements JsonTypeAdapter<BusinessType>{
	
	private static final String TYPE_ID = "TypeID";
	private static final String TITLE = "Title";
	private static final String TRANSLATED_TITLE = "translatedValue";
	private static final String ICON = "Icon";
	private static final String WHITE_ICON = "WhiteIcon";
	private static final String CATEGORY_ID = "CategoryID";
	private static final String DEFAULT_SERVICE_PROVIDER_IMAGE = "DefaultServiceProviderImage";
	private static final String ALIASES = "Aliases";
	private static final String PRIORITY = "Prioroty";
	private static final String BASE_ICON = "BaseIcon";
	private static final String EMERGENCY = "IsEmergency";
	
	@Override
	public BusinessType read(JSONObject json) {
		if(JsonUtils.isEmpty(json)) {
			return null;
		}
		BusinessType bt = new BusinessType();
		bt.setId(json.optLong(TYPE_ID));
		// The translated title is preferred. If it is null, empty or whitespace only, the plain
		// Title is used instead; for example, translatedValue "  " with Title "Plumber" gives the
		// name "Plumber".
		String translatedTitle = JsonUtils.readString(json, TRANSLATED_TITLE);
		if(StringUtils.isBlank(translatedTitle)) {
			translatedTitle = JsonUtils.readString(json, TITLE);
		}
		
		bt.setName(translatedTitle);
		
		// Icon fields are read with readStringUrl, while the default image and aliases use
		// readString. Keep that split when adding new image keys.
		bt.setIconUrl(JsonUtils.readStringUrl(json, ICON));
		bt.setIconWhileUrl(JsonUtils.readStringUrl(json, WHITE_ICON));
		bt.setCategoryId(json.optLong(CATEGORY_ID));
		bt.setDefaultBusinessImage(JsonUtils.readString(json, DEFAULT_SERVICE_PROVIDER_IMAGE));
		bt.setAliases(JsonUtils.readString(json, ALIASES));
		// A missing numeric key reads as 0 and a missing IsEmergency as false, because org.json's
		// opt getters fall back to those defaults.
		bt.setPriority(json.optInt(PRIORITY));
		bt.setBaseIconUrl(JsonUtils.readStringUrl(json, BASE_ICON));
		bt.setEmergencySupported(json.optBoolean(EMERGENCY));
		return bt;
	}

	@Override
	public JSONObject write(BusinessType object) {
		throw new UnsupportedOperationException();
	}
}
