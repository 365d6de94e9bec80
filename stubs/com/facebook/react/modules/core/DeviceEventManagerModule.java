// Stand-in for React Native's com.facebook.react.modules.core.DeviceEventManagerModule; only its
// JS module interface RCTDeviceEventEmitter (events sent from Java to JS listeners) is used.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
