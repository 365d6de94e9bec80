// Stand-in for React Native's com.facebook.react.modules.core.DefaultHardwareBackBtnHandler: the
// host's own back-button behaviour, used when JS does not handle the back press.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
