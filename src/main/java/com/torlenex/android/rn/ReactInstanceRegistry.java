/*
 * Keeps a static list of registered ReactInstanceManagers without duplicates; BundleFragment adds
 * one when it starts an app and removes it when the fragment is destroyed. getInstances hands out
 * a copy, so callers cannot change the registry through it.
 */
package com.torlenex.android.rn;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ReactInstanceRegistry {

    private static List<ReactInstanceManager> instances = new LinkedList<ReactInstanceManager>();
    public static void addInstance(ReactInstanceManager instance) {
        if (!instances.contains(instance)){
            instances.add(instance);
        }
    }

    public static void removeInstance(ReactInstanceManager instance) {
        instances.remove(instance);
    }

    public static List<ReactInstanceManager> getInstances() {
        List<ReactInstanceManager> instances = new ArrayList<>();
        instances.addAll(ReactInstanceRegistry.instances);
        return instances;
    }

    public static void emitEvent(String eventName, Object data) {
        // Every registered instance gets the event, except those whose React context is not yet
        // created, which are skipped and do not receive it later.
        for (ReactInstanceManager item : instances) {
            ReactContext context = item.getCurrentReactContext();
            if (context != null) {
                DeviceEventManagerModule.RCTDeviceEventEmitter emitter = context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
                if (emitter != null) {
                    emitter.emit(eventName, data);
                }
            }
        }
    }
}
