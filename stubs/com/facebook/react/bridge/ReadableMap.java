// Stand-in for React Native's com.facebook.react.bridge.ReadableMap: a JS object passed to Java.
package com.facebook.react.bridge;

public interface ReadableMap {
    String getString(String name);
}
