/*
 * Reads a marketing card from web-service JSON and builds a MarketingCard in a single constructor
 * call. Images and icons are read as URLs and the text fields as plain strings. write always
 * throws UnsupportedOperationException.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.marketing.MarketingCard;
import com.prinorel.quando.model.marketing.MarketingType;

import org.apache.commons.lang3.BooleanUtils;
import org.json.JSONObject;

public class MarketingCardJsonWeb implements JsonTypeAdapter<MarketingCard>{

	private static final String MARKETING_CARD_ID = "MarketingCardID";
	private static final String TYPE = "Type";
	private static final String IS_ROOT = "IsRoot";
	private static final String BACKGROUND_IMAGE = "BackgroundImage";
	private static final String HEADER_TRANS_VAL = "HeaderTransVal";
	private static final String SUBTITLE_TRANS_VAL = "SubtitleTransVal";
	private static final String BUTTON_TRANS_VAL = "ButtonTransVal";
	private static final String BUTTON_ICON = "ButtonIcon";
	private static final String CARD_IMAGE = "CardImage";
	private static final String CARD_TITLE_TRANS_VAL = "CardTitleTransVal";
	private static final String CARD_SUBTITLE_TRANS_VAL = "CardSubtitleTransVal";
	private static final String CARD_TEXT_TRANS_VAL = "CardTextTransVal";
	private static final String NAME = "Name";
	
	@Override
	public MarketingCard read(JSONObject json) {
		if(JsonUtils.isEmpty(json)) {
			return null;
		}
		
		long id = json.optLong(MARKETING_CARD_ID);
		// The Type string is mapped through MarketingType.parse, so that method decides what
		// unknown values become.
		MarketingType type = MarketingType.parse(JsonUtils.readString(json, TYPE));
		// IsRoot is read as text and converted with commons-lang BooleanUtils.toBoolean, which
		// ignores case. "true" or "yes" gives true, while null or unrecognised text gives false.
		boolean isRoot = BooleanUtils.toBoolean(JsonUtils.readString(json, IS_ROOT));
		String backgroundImage = JsonUtils.readStringUrl(json, BACKGROUND_IMAGE);
		String transHeader = JsonUtils.readString(json, HEADER_TRANS_VAL);
		String transSubtitle = JsonUtils.readString(json, SUBTITLE_TRANS_VAL);
		String transButton = JsonUtils.readString(json, BUTTON_TRANS_VAL);
		String buttonIcon = JsonUtils.readStringUrl(json, BUTTON_ICON);
		String cardImage = JsonUtils.readStringUrl(json, CARD_IMAGE);
		String cardTransTitle = JsonUtils.readString(json, CARD_TITLE_TRANS_VAL);
		String cardTransSubtitle = JsonUtils.readString(json, CARD_SUBTITLE_TRANS_VAL);
		String cardTransText = JsonUtils.readString(json, CARD_TEXT_TRANS_VAL);
		String name = JsonUtils.readString(json, NAME);
		// The constructor takes many String parameters by position, so name is passed fourth even
		// though it is read last. A swapped argument here would still compile and would quietly
		// put text in the wrong field.
		return new MarketingCard(id, type, isRoot, name, backgroundImage, transHeader, transSubtitle, transButton, 
				buttonIcon, cardImage, cardTransTitle, cardTransSubtitle, cardTransText);
	}

	@Override
	public JSONObject write(MarketingCard object) {
		throw new UnsupportedOperationException();
	}

}
