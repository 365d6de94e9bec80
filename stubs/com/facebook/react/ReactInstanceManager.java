// Stand-in for React Native's com.facebook.react.ReactInstanceManager. The real one runs the JS
// bundle in a native JS engine, which can't run on a JVM. This one does the Java side only: when a
// root view starts the app it makes the ReactApplicationContext, has every package create its
// native modules for it, and forwards the host lifecycle to that context. With no JS to handle the
// back button, onBackPressed goes straight to the host's default handler.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final Application application;
    private final List<ReactPackage> packages;
    private final List<NativeModule> nativeModules = new ArrayList<>();
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler backBtnHandler;
    private LifecycleState lifecycleState;
    private ReactApplicationContext reactContext;

    ReactInstanceManager(Application application, Activity currentActivity, List<ReactPackage> packages,
                         LifecycleState initialLifecycleState) {
        this.application = application;
        this.currentActivity = currentActivity;
        this.packages = new ArrayList<>(packages);
        this.lifecycleState = initialLifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    /** Called by ReactRootView.startReactApplication: makes the context once, with its modules. */
    void createReactContext() {
        if (reactContext != null) return;
        Context base = application != null ? application : currentActivity;
        ReactApplicationContext context = new ReactApplicationContext(base);
        for (ReactPackage reactPackage : packages) {
            List<NativeModule> modules = reactPackage.createNativeModules(context);
            if (modules != null) nativeModules.addAll(modules);
        }
        // The context and modules are built right here on the calling thread; React Native builds
        // them on a background thread.
        reactContext = context;
        if (lifecycleState == LifecycleState.RESUMED && currentActivity != null) {
            reactContext.onHostResume(currentActivity);
        }
    }

    public ReactContext getCurrentReactContext() {
        return reactContext;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        currentActivity = activity;
        backBtnHandler = defaultBackButtonImpl;
        lifecycleState = LifecycleState.RESUMED;
        if (reactContext != null) reactContext.onHostResume(activity);
    }

    public void onHostPause(Activity activity) {
        backBtnHandler = null;
        lifecycleState = LifecycleState.BEFORE_RESUME;
        if (reactContext != null) reactContext.onHostPause();
    }

    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            lifecycleState = LifecycleState.BEFORE_CREATE;
            if (reactContext != null) reactContext.onHostDestroy();
            currentActivity = null;
        }
    }

    public void onBackPressed() {
        if (backBtnHandler != null) backBtnHandler.invokeDefaultOnBackPressed();
    }

    /** Passes a new intent's link to JS as the "url" event, as React Native's Linking does. */
    public void onNewIntent(Intent intent) {
        if (reactContext != null && intent != null && intent.getData() != null) {
            WritableNativeMap event = new WritableNativeMap();
            event.putString("url", intent.getData().toString());
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("url", event);
        }
    }

    /** The dev menu talks to a JS packager and debugger; there is none, so nothing is shown. */
    public void showDevOptionsDialog() {
    }
}
