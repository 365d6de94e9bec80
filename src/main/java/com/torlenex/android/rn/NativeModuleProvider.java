/*
 * Supplies the native modules BundleManager2 contributes to each React instance it is added to.
 */
package com.torlenex.android.rn;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public interface NativeModuleProvider {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
