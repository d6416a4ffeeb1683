/*
 * Hands objects between parts of the app through a synchronized in-memory map. save returns a
 * generated key, and load returns the object once, then removes it.
 */
package com.prinorel.quando.config;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.RandomStringUtils;

public class DTOManager {

    private final Map<String, Object> dtoMap = new HashMap<>();

    /**
     * Throws DTOException when the key is absent or mapped to null. A successful load removes the
     * entry, so loading the same key a second time throws.
     */
    public synchronized <T> T load(String key) throws DTOException {
        T ret = (T) dtoMap.get(key);
        if(ret == null)
            throw new DTOException(key);

        dtoMap.remove(key);
        return ret;
    }

    public synchronized String save(Object object) {
        return save(String.valueOf(object.hashCode()), object);
    }

    public synchronized String save(String key, Object value) {
        // The given key, or the object's hash code, becomes a prefix to 32 random alphanumeric
        // characters, so callers must keep the returned key.
        key += RandomStringUtils.randomAlphanumeric(32); //ensures increased uniqueness of the key
        dtoMap.put(key, value);
        return key;
    }

    public static class DTOException extends Exception {
        private static final long serialVersionUID = 8528233167690151877L;

        public DTOException(String key) {
            super("missing key value in DTOManager: " + key);
        }
    }
}
