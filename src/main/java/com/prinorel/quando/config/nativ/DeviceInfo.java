/*
 * Declares the device queries the platform layer must answer: a location lookup, configuration,
 * make and model strings, language and operating system, network and GPS state, a device id, CPU
 * cores and memory figures.
 */
package com.prinorel.quando.config.nativ;

import com.prinorel.quando.config.Language;
import com.prinorel.quando.config.OperatingSystem;
import com.prinorel.quando.model.Location;

public interface DeviceInfo {

    Location findLocationSync();

    String getDeviceConfiguration();

    Language getDeviceLangauge();

    String getDeviceMakeAndModel();

    String getOperatingSystemVersion();

    OperatingSystem getOperatingSystem();

    boolean isNetworkOnline();

    boolean isGpsOnline();

    String getUniqueDeviceId();

    int getCpuCores();

    long getCurrentMemory();

    long getMaxMemory();

}
