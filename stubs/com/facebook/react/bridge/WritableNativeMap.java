// Stand-in for React Native's com.facebook.react.bridge.WritableNativeMap. The real one keeps its
// entries in native (C++) memory; this one is a plain HashMap.
package com.facebook.react.bridge;

import java.util.HashMap;

public class WritableNativeMap extends HashMap<String, Object> implements WritableMap {
    @Override
    public void putString(String key, String value) {
        put(key, value);
    }

    @Override
    public String getString(String name) {
        return (String) get(name);
    }
}
