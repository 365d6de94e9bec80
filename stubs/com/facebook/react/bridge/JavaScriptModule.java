// Stand-in for React Native's com.facebook.react.bridge.JavaScriptModule: marker for interfaces
// whose calls are sent to JS.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
