// Stand-in for React Native's com.facebook.react.bridge.WritableMap: a map built in Java to be
// passed to JS.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putString(String key, String value);
}
