/*
 * Fills a caller-supplied JSON object with device and app details, reading each value from the
 * global Config at call time, so the token manager and device info must be set up before write
 * runs.
 */
package com.prinorel.quando.json.convert;

import com.prinorel.quando.Config;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoJsonConverter {

	private static final String APP_VERSION = "AppVersion";
	private static final String DEVICE_ID = "DeviceID";
	private static final String DEVICE_OS_VERSION = "DeviceOsVersion";
	private static final String DEVICE_TOKEN = "DeviceToken";
	private static final String DEVICE_TYPE = "DeviceType";
	private static final String DEVICE_TYPE_NAME = "DeviceTypeName";

	private DeviceInfoJsonConverter() {

	}

	/**
	 * Adds six keys and replaces any values already stored under them; with org.json, a null value
	 * from Config removes that key instead of writing null.
	 */
	public static void write(JSONObject json) throws JSONException {
		json.put(DEVICE_TOKEN, Config.get().getTokenManager().getDeviceToken());
		json.put(DEVICE_ID, Config.get().getDeviceInfo().getUniqueDeviceId());
		json.put(DEVICE_OS_VERSION, Config.get().getDeviceInfo().getOperatingSystemVersion());
		json.put(DEVICE_TYPE_NAME, Config.get().getDeviceInfo().getDeviceMakeAndModel());
		json.put(DEVICE_TYPE, Config.get().getDeviceInfo().getOperatingSystem());
		json.put(APP_VERSION, "1.15.0");
	}

}
