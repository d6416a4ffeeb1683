/*
 * Maps a business review between web service JSON and a BusinessRank filled through setters. read
 * also parses the nested business and user with registry adapters, but it reuses the signed-in
 * user's own object when that user wrote the review. write sends only flat fields and ids; the
 * nested objects and the creation date are never written.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.Config;
import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.json.convert.joda.DateTimeJson;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.user.User;

import org.apache.commons.lang3.BooleanUtils;
import org.json.JSONObject;

public class BusinessRankJsonWeb implements JsonTypeAdapter<BusinessRank> {

    private static final String RANK_ID = "RankID";
    private static final String BOOKING_ID = "AppointmentUserID";
    private static final String BUSINESS_ID = "ServiceProviderID";
    private static final String BUSINESS = "ServiceProviders"; // Reading only
    private static final String BUSINESS_REPLY = "ServiceProviderReply";
    private static final String COMMENT = "Comment";
    private static final String CREATED = "CreatedDate"; // Reading only
    private static final String LIKE = "Like";
    private static final String USER_ID = "UserID";
    private static final String USER = "Users"; // Reading only
    private static final String IS_READ = "IsReadByServiceProvider";
    private static final String IS_READ_BYCLIENT = "IsReadByClient";
    private static final String REVIEW_IMAGE_URL = "ReviewImageURL";
    private static final String BUSINESS_REPLY_DATE = "SericeProviderReplyDate";
    private static final String APPOINTMENT_DATE = "AppointmentDate";

    /**
     * Returns null for empty input. Otherwise absent numeric and boolean keys default to 0 and
     * false.
     */
    @Override
    public BusinessRank read(JSONObject data) {
        BusinessRank result;
        if(JsonUtils.isEmpty(data)){
            result = null;
        }
        else{
            result = new BusinessRank();
            result.setId(data.optLong(RANK_ID));
            result.setBookingId(data.optLong(BOOKING_ID));
            result.setBusinessId(data.optLong(BUSINESS_ID));
            result.setBusiness((Business) Config.get().getJsonWebserviceRegistry().getBusinessJson().read(data.optJSONObject(BUSINESS)));
            result.setBusinessReply(JsonUtils.readString(data, BUSINESS_REPLY));
            result.setUserComment(JsonUtils.readString(data, COMMENT));
            result.setUserCommentDate(DateTimeJson.read(data.optString(CREATED)));
            result.setLike(data.optBoolean(LIKE));
            // The user id must be set before the check below, because that check compares against
            // result.getUserId().
            result.setUserId(data.optLong(USER_ID));
            // When the signed-in user wrote this review, the manager's own User object is used in
            // place of the nested Users object, so the review shares that instance. Otherwise the
            // nested object is parsed.
            if(Config.get().getUserManager().isSignedIn() && Config.get().getUserManager().getUserId() == result.getUserId()){
                result.setUser(Config.get().getUserManager().getUser());
            }
            else{
                result.setUser((User) Config.get().getJsonWebserviceRegistry().getUserJson().read(data.optJSONObject(USER)));
            }
            // Both read flags are fetched as strings and converted with BooleanUtils.toBoolean,
            // which accepts true, yes or on in any letter case and gives false for null or any
            // other text, while write sends them as JSON booleans.
            result.setReadByBusiness(BooleanUtils.toBoolean(JsonUtils.readString(data, IS_READ)));
            result.setReadByUser(BooleanUtils.toBoolean(JsonUtils.readString(data, IS_READ_BYCLIENT)));
            result.setReviewImageUrl(JsonUtils.readString(data, REVIEW_IMAGE_URL));
            // Reply and appointment dates are parsed from their string form by DateTimeJson.read,
            // the counterpart of the DateTimeJson.write calls in write.
            result.setBusinessReplyDate(DateTimeJson.read(JsonUtils.readString(data, BUSINESS_REPLY_DATE)));
            result.setAppointmentDate(DateTimeJson.read(JsonUtils.readString(data, APPOINTMENT_DATE)));
        }
        return result;
    }

    /**
     * A null rank becomes an empty object, and any exception raised while filling the object is
     * rethrown unchecked.
     */
    @Override
    public JSONObject write(BusinessRank object) {
        JSONObject result;
        if(object == null){
            result = new JSONObject();
        }
        else{
            try{
                result = new JSONObject();
                result.put(RANK_ID, object.getId());
                result.put(BOOKING_ID, object.getBookingId());
                result.put(BUSINESS_ID, object.getBusinessId());
                result.put(BUSINESS_REPLY, object.getBusinessReply());
                result.put(COMMENT, object.getUserComment());
                result.put(LIKE, object.isLike());
                result.put(USER_ID, object.getUserId());
                result.put(IS_READ, object.isReadByBusiness());
                result.put(IS_READ_BYCLIENT, object.isReadByUser());
                result.put(REVIEW_IMAGE_URL, object.getReviewImageUrl());
                result.put(BUSINESS_REPLY_DATE, DateTimeJson.write(object.getBusinessReplyDate()));
                result.put(APPOINTMENT_DATE, DateTimeJson.write(object.getAppointmentDate()));
            }
            catch(Exception exc){
                throw new RuntimeException(exc);
            }
        }
        return result;
    }
}
