/*
 * Key-value storage that forwards delete, load and save to the PreferencesBase helpers remove, get
 * and put. It uses its own preferences name, separate from AndroidDeviceInfo's.
 */
package com.prinorel.quando.config;

import com.prinorel.quando.config.nativ.LocalStorage;
import com.prinorel.quando.utils.localstorage.PreferencesBase;

public class AndroidLocalStorage extends PreferencesBase implements LocalStorage {

    public AndroidLocalStorage() {
        super("AndroidLocalStorage");
    }

    @Override
    public void delete(String key) {
        remove(key);
    }

    @Override
    public String load(String key) {
        return get(key);
    }

    @Override
    public void save(String key, String value) {
        put(key, value);
    }

}
