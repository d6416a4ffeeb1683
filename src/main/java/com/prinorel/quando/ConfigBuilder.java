package com.prinorel.quando;

import com.prinorel.quando.async.AsyncExecutor;
import com.prinorel.quando.config.BusinessManager;
import com.prinorel.quando.config.DataHolder;
import com.prinorel.quando.config.LocaleManager;
import com.prinorel.quando.config.Policy;
import com.prinorel.quando.config.TokenManager;
import com.prinorel.quando.config.UserManager;
import com.prinorel.quando.config.nativ.NativeConfig;
import com.prinorel.quando.dispatch.Dispatcher;
import com.prinorel.quando.http.HttpURLConnector;
import com.prinorel.quando.http.Network;
import com.prinorel.quando.json.JsonWebserviceRegistry;

/**
 * Joins the native parts with one new instance of each platform-independent manager and service.
 * Nothing here calls Config.get(), so the result can be built before it is made global.
 */
public class ConfigBuilder {

    public Config build(NativeConfig nativeConfig) {
        return new Config(nativeConfig,
                // The pool is sized from the device's cores.
                new AsyncExecutor(nativeConfig.getDeviceInfo().getCpuCores()),
                new Dispatcher(),
                new Network(new HttpURLConnector()),
                new JsonWebserviceRegistry(),
                new DataHolder(),
                new LocaleManager(),
                // Both sign-in managers keep their state in the native local storage.
                new UserManager(nativeConfig.getLocalStorage()),
                new BusinessManager(nativeConfig.getLocalStorage()),
                new TokenManager(),
                new Policy());
    }
}
