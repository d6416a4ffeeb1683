/*
 * Android implementation of NativeConfig that builds one instance of each platform service when it
 * is constructed and returns that same instance from every getter. The calendar, device-info,
 * reminder and storage managers need no arguments. The main-thread bridge is built around the
 * Handler passed in, so that Handler decides where posted work runs. The controllers object is
 * created alongside the other services.
 */
package com.prinorel.quando.config;

import android.os.Handler;

import com.prinorel.quando.config.controllers.AndroidControllers;
import com.prinorel.quando.config.controllers.Controllers;
import com.prinorel.quando.config.nativ.DeviceCalendarManager;
import com.prinorel.quando.config.nativ.DeviceInfo;
import com.prinorel.quando.config.nativ.LocalReminderManager;
import com.prinorel.quando.config.nativ.LocalStorage;
import com.prinorel.quando.config.nativ.MainSync;
import com.prinorel.quando.config.nativ.NativeConfig;

public class AndroidConfig implements NativeConfig {

    private final AndroidDeviceInfo deviceInfo = new AndroidDeviceInfo();
    private final AndroidCalendarManager calendarManager = new AndroidCalendarManager();
    private final AndroidReminderManager localReminderManager = new AndroidReminderManager();
    private final AndroidLocalStorage localStorage = new AndroidLocalStorage();
    private final AndroidMainSync mainSync;
    private final AndroidControllers controllers;

    /**
     * The handler is passed straight to AndroidMainSync. Its looper is the thread that
     * runOnMainThread posts to.
     */
    public AndroidConfig(Handler handler) {
        mainSync = new AndroidMainSync(handler);
        controllers = new AndroidControllers();
    }

    @Override
    public Controllers getControllers() {
        return controllers;
    }

    @Override
    public DeviceCalendarManager getDeviceCalendarManager() {
        return calendarManager;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public LocalReminderManager getLocalReminderManager() {
        return localReminderManager;
    }

    @Override
    public LocalStorage getLocalStorage() {
        return localStorage;
    }

    @Override
    public MainSync getMainSync() {
        return mainSync;
    }

}
