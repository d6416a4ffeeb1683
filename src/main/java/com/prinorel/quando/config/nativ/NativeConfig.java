package com.prinorel.quando.config.nativ;

import com.prinorel.quando.config.controllers.Controllers;

/**
 * Entry point through which platform-independent code reaches the native components: calendar,
 * main-thread dispatch, device state, key-value storage, reminders and controllers.
 */
public interface NativeConfig {

    /**
     * Provides access to "phone" calendar functions commonly used in almost every application.
     *
     * @return the component for accessing native calendar
     */
    DeviceCalendarManager getDeviceCalendarManager();

    /**
     * Provides techniques to manage cancellable Runnables on the main thread.
     *
     * @return the component for managing Runnables on the main thread in a lightweight fashion.
     */
    MainSync getMainSync();

    /**
     * Provides access to a device's current state, like GPS location and online connectivity to check allowed data
     * access.
     *
     * @return the component for retrieving data about device states and running properties.
     */
    DeviceInfo getDeviceInfo();

    /**
     * Provides access to a local storage component where a key-value store is maintained in order to save and restore
     * values that are needed across app sessions.
     *
     * @return the component for local storage
     */
    LocalStorage getLocalStorage();

    /**
     * Provides access to the native infrastructure for reminders
     *
     * @return the component for adding and remove native reminder upon create / update
     */
    LocalReminderManager getLocalReminderManager();

    /**
     * Provides access to all controllers.
     *
     * @return components to route certain platform independent actions to native platform.
     */
    Controllers getControllers();

}
