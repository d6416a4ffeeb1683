/*
 * Reads a webservice JSON object into a NewsItem. The type string is parsed into NewsItemType and
 * the ids come through optLong. Both image URLs are read with readStringUrl and replaced by fixed
 * default images when blank, and the creation time is parsed by DateTimeJson. Writing is not
 * supported.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.json.convert.joda.DateTimeJson;
import com.prinorel.quando.model.NewsItem;
import com.prinorel.quando.model.NewsItemType;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.json.JSONObject;

public class NewsItemJsonWeb implements JsonTypeAdapter<NewsItem> {
  private static final String USER_ID = "UserID";
  private static final String TYPE = "Type";
  private static final String SERVICE_PROVIDER_ID = "ServiceProviderID";
  private static final String SERVICE_PROVIDER_IMAGE = "ServiceProviderImage";
  private static final String SERVICE_PROVIDER_NAME = "ServiceProviderName";
  private static final String USERNAME = "Username";
  private static final String USERIMAGE = "UserImage";
  private static final String CREATED_DATE = "CreatedDate";
  
  @Override
  public NewsItem read(JSONObject json) {
    if (JsonUtils.isEmpty(json)) {
      return null;
    }
    
    NewsItemType type = NewsItemType.parse(JsonUtils.readString(json, TYPE));
    long businessId = json.optLong(SERVICE_PROVIDER_ID);
    long userId = json.optLong(USER_ID);
    
    String businessImage = JsonUtils.readStringUrl(json, SERVICE_PROVIDER_IMAGE);
    // isBlank is true for null, empty and whitespace-only text, so any of these falls back to the
    // default business logo.
    if (StringUtils.isBlank(businessImage)) {
      businessImage = "http://images.example/images/defaults/defaultLogo.jpg";
    }
    String businessName = JsonUtils.readString(json, SERVICE_PROVIDER_NAME);
    String userName = JsonUtils.readString(json, USERNAME);
    String userImage = JsonUtils.readStringUrl(json, USERIMAGE);
    // The same fallback applies to the user image, with its own default picture.
    if (StringUtils.isBlank(userImage)) {
      userImage = "http://images.example/images/defaults/defaultUser.png";
    }
    // CreatedDate is read as a string and converted by DateTimeJson; what a missing value becomes
    // is decided there.
    DateTime createdDate = DateTimeJson.read(JsonUtils.readString(json, CREATED_DATE));
    
    // userId goes last in the constructor, after createdDate, so it is not in the order the fields
    // are read above.
    NewsItem item = new NewsItem(type, businessId, businessImage, businessName, userName, userImage, createdDate, userId);
    return item;
  }
  
  @Override
  public JSONObject write(NewsItem object) {
    throw new UnsupportedOperationException();
  }
}
