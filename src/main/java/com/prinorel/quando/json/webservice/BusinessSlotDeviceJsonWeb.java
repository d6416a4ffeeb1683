/*
 * Writes a business slot exactly as BusinessSlotJsonWeb does, then lets DeviceInfoJsonConverter
 * add device information keys to the same JSON object.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.json.convert.DeviceInfoJsonConverter;
import com.prinorel.quando.model.business.BusinessSlot;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessSlotDeviceJsonWeb extends BusinessSlotJsonWeb {

    @Override
    protected void doWrite(JSONObject result, BusinessSlot object) throws JSONException {
        super.doWrite(result, object);
        DeviceInfoJsonConverter.write(result);
    }
}
