package com.prinorel.quando.config.nativ;

/**
 * Interface responsible for saving small amounts of data to local storage where Strings can be persisted under a key.
 */
public interface LocalStorage {

    /**
     * Saves value (String) to local storage under the key identifier where it can be loaded again.
     *
     * @param key the key to store the value under
     * @param value the String to store
     */
    void save(String key, String value);

    /**
     * Loads the value (String) from local storage as string again.
     *
     * @param key the key to retrieve value for
     * @return the value stored under the key
     */
    String load(String key);

    /**
     * Deletes the saved value.
     *
     * @param key the key to delete the value for
     */
    void delete(String key);

}
