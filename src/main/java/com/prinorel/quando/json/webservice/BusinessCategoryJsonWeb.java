/*
 * Reads business categories from the web service's JSON. write throws
 * UnsupportedOperationException, so this adapter only works from JSON to model.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.business.BusinessCategory;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class BusinessCategoryJsonWeb implements JsonTypeAdapter<BusinessCategory> {

	// Names.
	private static final String CATEGORY_ID = "CategoryID";
	private static final String TITLE = "Title";
	private static final String TRANSLATED_TITLE = "translatedValue";
	private static final String ICON = "IconGrey";
	private static final String ICON_CHECKED = "IconRed";
	private static final String PRIORITY = "Priority";
	private static final String HEADER_IMAGE = "HeaderImage";
	
	@Override
	public BusinessCategory read(JSONObject o) {
		
		BusinessCategory r;
		
		if(JsonUtils.isEmpty(o)){
			r=null;
		}else{
			
			r=new BusinessCategory();
			
			r.setId(o.optLong(CATEGORY_ID));
			
			// The translated title wins. A null, empty or whitespace-only translation falls back
			// to Title: translatedValue " " with Title "Hair" gives "Hair".
			String title=JsonUtils.readString(o, TRANSLATED_TITLE);
			if(StringUtils.isBlank(title)){
				title=JsonUtils.readString(o, TITLE);
			}
			r.setName(title);
			
			// The icon and header image are read through readStringUrl. A missing Priority becomes
			// 0.
			r.setIcon(JsonUtils.readStringUrl(o, ICON));
			r.setIconChecked(JsonUtils.readStringUrl(o, ICON_CHECKED));
			r.setPriority(o.optInt(PRIORITY));
			r.setHeaderImage(JsonUtils.readStringUrl(o, HEADER_IMAGE));
		}
		
		return r;
	}

	@Override
	public JSONObject write(BusinessCategory object) {
		throw new UnsupportedOperationException();
	}
}
