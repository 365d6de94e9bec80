// Stand-in for React Native's com.facebook.react.bridge.ReactContext: the context of a React
// instance. It keeps the current host activity and the lifecycle listeners and dispatches the host
// lifecycle to them. There is no JS engine behind it: calls on a JS module (getJSModule) are
// written to the log under the tag "ReactNativeJS" instead of being sent to JS.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {
    private final CopyOnWriteArraySet<LifecycleEventListener> lifecycleEventListeners = new CopyOnWriteArraySet<>();
    private final Map<Class<?>, Object> jsModules = new HashMap<>();
    private WeakReference<Activity> currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        // React Native calls onHostResume at once on a listener added while the host is resumed;
        // this stub keeps no state and waits for the next resume.
        lifecycleEventListeners.add(listener);
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void onHostResume(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            listener.onHostDestroy();
        }
        currentActivity = null;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        Object module = jsModules.get(jsInterface);
        if (module == null) {
            module = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if (method.getDeclaringClass() == Object.class) {
                                return method.invoke(this, args);
                            }
                            Log.d("ReactNativeJS", jsInterface.getSimpleName() + "." + method.getName()
                                    + (args == null ? "[]" : Arrays.deepToString(args)));
                            return null;
                        }
                    });
            jsModules.put(jsInterface, module);
        }
        return (T) module;
    }
}
