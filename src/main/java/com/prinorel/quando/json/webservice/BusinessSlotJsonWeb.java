/*
 * Converts a BusinessSlot to and from web service JSON. read fills a new slot through setters,
 * parses nested slot services with the registry adapter and falls back to a default image. write
 * delegates to the overridable doWrite so subclasses can append keys to the same object.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.Config;
import com.prinorel.quando.config.Language;
import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.model.business.BusinessSlot;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessSlotJsonWeb implements JsonTypeAdapter<BusinessSlot> {

    private static final String SLOTID = "SlotID";
    private static final String CAPACITY = "Capcacity";
    private static final String BUSINESSID = "ServiceProviderID";
    private static final String EMAIL = "Email";
    private static final String PHONE = "Phone";
    private static final String LATITUDE = "Latitude";
    private static final String LONGITUDE = "Longitude";
    private static final String NAME = "Name";
    private static final String SLOT_SERVICES = "ServiceProvidersSlotServices";
    private static final String MANAGER = "IsManager";
    private static final String IMAGE = "ImageURL";
    private static final String LANGUAGE = "DeviceLanguage";

    @Override
    public BusinessSlot read(JSONObject data) {
        BusinessSlot result;
        if(JsonUtils.isEmpty(data)){
            result = null;
        }
        else{
            result = new BusinessSlot();
            result.setId(data.optLong(SLOTID));
            result.setCapacity(data.optInt(CAPACITY));
            result.setBusinessId(data.optLong(BUSINESSID));
            result.setEmail(JsonUtils.readString(data, EMAIL));
            result.setPhone(data.optString(PHONE));
            // Absent coordinates default to 0, so a missing position gives a location at 0,0
            // rather than null.
            result.setLocation(new Location(data.optDouble(LATITUDE, 0), data.optDouble(LONGITUDE, 0)));
            result.setName(JsonUtils.readString(data, NAME));
            result.setSupportedServices(JsonUtils.readList(data.optJSONArray(SLOT_SERVICES), Config.get().getJsonWebserviceRegistry().getSlotServiceJson()));
            result.setManager(data.optBoolean(MANAGER));
            // The code string is resolved with Language.fromCode; write sends getLanguageCode(),
            // the matching code back.
            result.setLanguage(Language.fromCode(JsonUtils.readString(data, LANGUAGE)));
            result.setImage(readImage(data));
        }
        return result;
    }

    /**
     * A null slot becomes an empty object, and exceptions from doWrite, including JSONException,
     * are rethrown unchecked.
     */
    @Override
    public JSONObject write(BusinessSlot object) {
        try{
            JSONObject result;
            if(object == null){
                result = new JSONObject();
            }
            else{
                result = new JSONObject();
                doWrite(result, object);
            }
            return result;
        }
        catch(Exception exc){
            throw new RuntimeException(exc);
        }
    }

    /**
     * Hook that fills an object already created by write; overriders call super first and then add
     * their keys. Location and language must be non-null here, and the slot services read by read
     * are not sent.
     */
    protected void doWrite(JSONObject result, BusinessSlot object) throws JSONException {
        result.put(SLOTID, object.getId());
        result.put(CAPACITY, object.getCapacity());
        result.put(BUSINESSID, object.getBusinessId());
        result.put(EMAIL, object.getEmail());
        result.put(PHONE, object.getPhone());
        result.put(LATITUDE, object.getLocation().latitude);
        result.put(LONGITUDE, object.getLocation().longitude);
        result.put(NAME, object.getName());
        result.put(MANAGER, object.isManager());
        result.put(LANGUAGE, object.getLanguage().getLanguageCode());
        result.put(IMAGE, object.getImageUrl());
    }

    /**
     * Returns the image URL from the data, or a fixed default user image URL when the value is
     * absent or blank (null, empty or whitespace only).
     */
    private String readImage(JSONObject data){
        String imageUrl = JsonUtils.readStringUrl(data, IMAGE);
        if(!StringUtils.isNotBlank(imageUrl)){
            imageUrl = "http://images.appserver.example/images/defaults/defaultUser.png";
        }
        return imageUrl;
    }
}
