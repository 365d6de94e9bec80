package com.torlenex.android.common.util;

import android.app.Application;

import com.torlenex.android.rn.JsonCache;

/**
 * Key to JSON object cache on disk, used to show the last data before a request returns.
 * The storage itself is JsonCache's (one file per key in the cache folder).
 */
public class AppInitializer {

    /**
     * Receives a cached value (null when there is none); the value type is the type argument the
     * implementing class gives this interface.
     */
    public interface Callback<T> extends JsonCache.ResultCallback<T> {
    }

    /**
     * Must run before load, get, save or remove, which all go through JsonCache.
     */
    public static void init(Application application) {
        JsonCache.init(application);
    }

    /**
     * Reads the value stored under key in the background and delivers it on the main thread
     * (at once, with null, when nothing is stored).
     */
    public static <T> void load(Callback<T> callback, String key) {
        JsonCache.readJson(callback, key);
    }

    /**
     * Unlike load, this returns the value directly, so the read runs on the calling thread.
     */
    public static <T> T get(String key, Class<T> type) {
        return JsonCache.readJsonFile(JsonCache.fileFor(type, key), type);
    }

    /**
     * The value is stored under key, in the file JsonCache keeps for that key.
     */
    public static void save(String key, Object value) {
        JsonCache.writeJsonByName(key, value);
    }

    public static void remove(String key) {
        JsonCache.fileFor(key, key).delete();
    }
}
