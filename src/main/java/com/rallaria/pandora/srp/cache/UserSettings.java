/*
 * Stores recording settings in a process-wide concurrent map keyed by number. Typed reads fall
 * back to the caller's default.
 */
package com.rallaria.pandora.srp.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The recording settings by number; an absent one gives the caller's default.
 */
public class UserSettings {
    private static final Map<Integer, Object> SETTINGS = new ConcurrentHashMap<>();

    public static Object getObject(int key) {
        return SETTINGS.get(key);
    }

    public static boolean getBoolean(int key, boolean def) {
        Object value = SETTINGS.get(key);
        // A value of another type also gives the default. For example, after put(5, "true"),
        // getBoolean(5, false) returns false.
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public static int getInt(int key, int def) {
        Object value = SETTINGS.get(key);
        // Only an Integer counts. A stored 3L gives def.
        return value instanceof Integer ? (Integer) value : def;
    }

    /** A null value removes the setting. */
    public static void put(int key, Object value) {
        // ConcurrentHashMap cannot hold null values, so null has to be handled by removal.
        if (value == null) {
            SETTINGS.remove(key);
        } else {
            SETTINGS.put(key, value);
        }
    }
}
