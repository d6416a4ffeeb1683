/*
 * Turns a webservice JSON object into a MarketingMessage. The ids, title, personal message and
 * business name are read directly, and the nested marketing card is handed to the card adapter
 * from the shared webservice registry in Config. Only reading is supported.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.Config;
import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.marketing.MarketingCard;
import com.prinorel.quando.model.marketing.MarketingMessage;

import org.json.JSONObject;

public class MarketingMessageJsonWeb implements JsonTypeAdapter<MarketingMessage> {
  
  private static final String MESSAGE_ID = "MessageID";
  
  private static final String SERVICE_PROVIDER_ID = "ServiceProviderID";
  private static final String BUSINESS_NAME = "ServiceProviderName";
  
  private static final String PERSONAL_MESSAGE = "PersonalMesssage";
  private static final String CUSTOM_TITLE = "CustomTitle";
  
  private static final String Q_MARKETING_CARDS = "Q_MarketingCards";
  
  @Override
  public MarketingMessage read(JSONObject json) {
    // Null or empty input yields null rather than a message with zero ids.
    if (JsonUtils.isEmpty(json)) {
      return null;
    }
    // optLong gives 0 when the key is absent or not numeric, so a missing id reads as 0.
    long messageId = json.optLong(MESSAGE_ID);
    long businessId = json.optLong(SERVICE_PROVIDER_ID);
    String customTitle = JsonUtils.readString(json, CUSTOM_TITLE);
    
    String personalMessage = JsonUtils.readString(json, PERSONAL_MESSAGE);
    
    // optJSONObject returns null when Q_MarketingCards is absent or not an object, and that null
    // is passed to the card adapter unchanged.
    MarketingCard card = Config.get().getJsonWebserviceRegistry().getMarketingCardJson().read(json.optJSONObject(Q_MARKETING_CARDS));
    
    String businessName = JsonUtils.readString(json, BUSINESS_NAME);
    
    MarketingMessage message = new MarketingMessage(messageId, businessId, customTitle, personalMessage, card, businessName);
    return message;
  }
  
  @Override
  public JSONObject write(MarketingMessage object) {
    throw new UnsupportedOperationException();
  }
}
