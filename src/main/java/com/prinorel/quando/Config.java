/*
 * Holds one instance of each app-wide service and hands them out, forwarding the six native
 * getters to the wrapped NativeConfig. A single instance is published through a static field:
 * setGlobalConfig stores it and get() returns it, giving null until setGlobalConfig has run.
 * Callers therefore must not call get() while the object is still being built. The nested Consts
 * class groups the fixed image sizes, the refresh interval and the time limits the app checks
 * against.
 */
package com.prinorel.quando;

import com.prinorel.quando.async.AsyncExecutor;
import com.prinorel.quando.config.BusinessManager;
import com.prinorel.quando.config.DataHolder;
import com.prinorel.quando.config.LocaleManager;
import com.prinorel.quando.config.Policy;
import com.prinorel.quando.config.TokenManager;
import com.prinorel.quando.config.UserManager;
import com.prinorel.quando.config.controllers.Controllers;
import com.prinorel.quando.config.nativ.DeviceCalendarManager;
import com.prinorel.quando.config.nativ.DeviceInfo;
import com.prinorel.quando.config.nativ.LocalReminderManager;
import com.prinorel.quando.config.nativ.LocalStorage;
import com.prinorel.quando.config.nativ.MainSync;
import com.prinorel.quando.config.nativ.NativeConfig;
import com.prinorel.quando.dispatch.Dispatcher;
import com.prinorel.quando.http.Network;
import com.prinorel.quando.json.JsonWebserviceRegistry;
import com.prinorel.quando.model.StraightRect;
import com.prinorel.quando.model.datetime.LocalTimeRange;

import org.joda.time.Duration;
import org.joda.time.LocalTime;

/**
 * The one object that holds the native parts and the platform-independent managers and services.
 * ConfigBuilder creates it; setGlobalConfig makes it the instance that get() returns.
 */
public class Config implements NativeConfig {

    /**
     * App-wide constants.
     */
    public static class Consts {
        /**
         * Each size is a StraightRect built from two pixel counts; the same pair, 400 by 400,
         * serves both business and user uploads.
         */
        public static final StraightRect BUSINESS_BIGIMAGE_SIZE = new StraightRect(1200, 800);
        public static final StraightRect BUSINESS_IMAGE_UPLOAD_SIZE = new StraightRect(400, 400);
        public static final StraightRect USER_IMAGE_UPLOAD_SIZE = new StraightRect(400, 400);
        public static final StraightRect RANK_IMAGE_UPLOAD_SIZE = new StraightRect(800, 600);
        public static final StraightRect EMERGENCY_IMAGE_UPLOAD_SIZE = new StraightRect(800, 600);
        public static final StraightRect CLIENT_HELP_IMAGE_SIZE = new StraightRect(720, 1280);

        /**
         * Least time between two resume updates, and between two business pings.
         */
        public static final Duration REFRESH_INTERVAL = Duration.standardMinutes(5);

        /**
         * A happy hour lasts one to four hours, as the strings BTOAST_HAPPY_INVALID_SHORT,
         * BTOAST_HAPPY_INVALID_LONG and BHAPPY_FOUR_HOURS tell the user.
         */
        public static final Duration PROMOTION_MIN_DURATION = Duration.standardHours(1);
        /**
         * Together with PROMOTION_MIN_DURATION this bounds a happy hour, so 1 hour and 4 hours are
         * the shortest and longest lengths allowed.
         */
        public static final Duration PROMOTION_MAX_DURATION = Duration.standardHours(4);

        /**
         * Emergency visits inside these hours are day visits, all others night visits.
         */
        public static final LocalTimeRange EMERGENCY_DAY_HOURS = new LocalTimeRange(new LocalTime(7, 0), new LocalTime(19, 0));
    }

    /**
     * Volatile, so a Config set by setGlobalConfig on one thread is seen by get() on any other
     * without extra locking.
     */
    private static volatile Config globalConfig;

    private final NativeConfig nativeConfig;
    private final AsyncExecutor executor;
    private final Dispatcher dispatcher;
    private final Network network;
    private final JsonWebserviceRegistry jsonWebserviceRegistry;
    private final DataHolder dataHolder;
    private final LocaleManager localeManager;
    private final UserManager userManager;
    private final BusinessManager businessManager;
    private final TokenManager tokenManager;
    private final Policy policy;

    /**
     * Returns whatever setGlobalConfig stored last, or null before the first call.
     */
    public static Config get() {
        return globalConfig;
    }

    /**
     * Replaces any earlier instance with no check, so passing null makes get() return null again.
     */
    public static void setGlobalConfig(Config config) {
        globalConfig = config;
    }

    /**
     * Package-private, so code outside this package gets a Config from ConfigBuilder; every field
     * is final and set only here.
     */
    Config(NativeConfig nativeConfig, AsyncExecutor executor, Dispatcher dispatcher, Network network,
           JsonWebserviceRegistry jsonWebserviceRegistry, DataHolder dataHolder, LocaleManager localeManager,
           UserManager userManager, BusinessManager businessManager, TokenManager tokenManager, Policy policy) {
        this.nativeConfig = nativeConfig;
        this.executor = executor;
        this.dispatcher = dispatcher;
        this.network = network;
        this.jsonWebserviceRegistry = jsonWebserviceRegistry;
        this.dataHolder = dataHolder;
        this.localeManager = localeManager;
        this.userManager = userManager;
        this.businessManager = businessManager;
        this.tokenManager = tokenManager;
        this.policy = policy;
    }

    /**
     * The six NativeConfig methods do no work of their own and simply ask the wrapped native
     * config each time they are called.
     */
    @Override
    public DeviceCalendarManager getDeviceCalendarManager() {
        return nativeConfig.getDeviceCalendarManager();
    }

    @Override
    public MainSync getMainSync() {
        return nativeConfig.getMainSync();
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return nativeConfig.getDeviceInfo();
    }

    @Override
    public LocalStorage getLocalStorage() {
        return nativeConfig.getLocalStorage();
    }

    @Override
    public LocalReminderManager getLocalReminderManager() {
        return nativeConfig.getLocalReminderManager();
    }

    @Override
    public Controllers getControllers() {
        return nativeConfig.getControllers();
    }

    /**
     * Each of these getters returns the very object passed to the constructor, so every caller
     * shares one executor, dispatcher, network and manager set for the life of this Config.
     */
    public AsyncExecutor getExecutor() {
        return executor;
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    public Network getNetwork() {
        return network;
    }

    public JsonWebserviceRegistry getJsonWebserviceRegistry() {
        return jsonWebserviceRegistry;
    }

    public DataHolder getDataHolder() {
        return dataHolder;
    }

    public LocaleManager getLocaleManager() {
        return localeManager;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public BusinessManager getBusinessManager() {
        return businessManager;
    }

    public TokenManager getTokenManager() {
        return tokenManager;
    }

    public Policy getPolicy() {
        return policy;
    }
}
