/*
 * Sets up the React Native bundle manager singleton at app start. It reads a list of debug
 * component names from the dev config and configures the manager with the application, a debug
 * flag, a bundle source and a native handler factory. Only then does it call refreshBundles. The
 * bundle source fetches bundle info from the server and maps it into RnBundle objects for the
 * manager's callback, and the factory builds the native handlers for a given React context.
 */
package com.alrenix.lawapp.component.rn;

import android.app.Application;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.Gson;
import com.alrenix.lawapp.component.rn.handler.Rn2NativeAccountUtilHandler;
import com.alrenix.lawapp.component.rn.handler.Rn2NativeBridgeHandler;
import com.alrenix.lawapp.component.rn.handler.Rn2NativeCommonUtilHandler;
import com.alrenix.lawapp.component.rn.handler.Rn2NativeContactChooserHandler;
import com.alrenix.lawapp.component.rn.handler.Rn2NativeFingerHandler;
import com.alrenix.lawapp.component.rn.handler.Rn2NativeOperatingXmlDataHandler;
import com.alrenix.lawapp.component.rn.handler.Rn2NativePicChooserHandler;
import com.alrenix.lawapp.component.rn.handler.Rn2NativeScanHandler;
import com.alrenix.lawapp.component.rn.handler.Rn2NativeShareHandler;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.android.common.preferences.DevConfig;
import com.torlenex.android.rn.BundleManager2;
import com.torlenex.android.rn.BundleModelProvider;
import com.torlenex.android.rn.RnBundle;

import java.util.ArrayList;
import java.util.List;

public class RnInitializer {

    public static void init(Application app) {
        // Starts as an empty array so addLoaded gets a non-null array when the setting is absent
        // or empty; its getClass() also supplies String[].class as the Gson target type.
        String[] debugComponents = new String[0];
        // The RN_DEBUG_MODE setting holds a JSON array of component names
        if (DevConfig.getStringOrNull("RN_DEBUG_MODE") != null &&
                !TextUtils.isEmpty(DevConfig.getStringOrNull("RN_DEBUG_MODE"))) {
            // A value such as ["home","profile"] parses into a two-element String array.
            debugComponents = new Gson().fromJson(DevConfig.getStringOrNull("RN_DEBUG_MODE"), debugComponents.getClass());
        }

        // Debug mode is enabled unconditionally here, whatever RN_DEBUG_MODE holds; that setting
        // only chooses which components are passed to addLoaded.
        BundleManager2.getInstance()
                .init(app)
                .setDebugMode(true)
                .addLoaded(debugComponents)
                .setBundleModel(RnInitializer::loadBundles)
                .setNativeModuleProvider(RnInitializer::createNativeHandlers);

        // Called after every setter above, so the bundle model and handler provider are already
        // registered when the refresh starts.
        BundleManager2.getInstance().refreshBundles();
    }

    /**
     * Answers asynchronously: the callback receives a success flag and the bundle list once the
     * request completes.
     */
    private static void loadBundles(BundleModelProvider.BundleModelCallback callback) {
        RequestHelper.subscribe2(RnAppManager.fetchRnBundles(),
                new HttpCallback<List<RnAppManager.RnBundleInfo>>() {
                    @Override
                    public void onSuccess(List<RnAppManager.RnBundleInfo> rnBundleInfos) {
                        ArrayList<RnBundle> bundles = new ArrayList<>();
                        for (RnAppManager.RnBundleInfo info : rnBundleInfos) {
                            RnBundle bundle = new RnBundle();
                            bundle.component = info.component;
                            bundle.url = info.url;
                            bundle.version = info.version;
                            // The server's switchOn flag becomes the bundle's enable flag.
                            bundle.enable = info.switchOn;
                            bundles.add(bundle);
                        }

                        callback.onResult(true, bundles);
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String errorMsg) {
                        // On failure the callback still gets an empty list rather than null.
                        callback.onResult(false, new ArrayList<>());
                    }
                });
    }

    /**
     * Builds a new set of the nine handlers each time it is called with a context, in the order
     * added.
     */
    private static List createNativeHandlers(ReactApplicationContext context) {
        List nativeHandlers = new ArrayList();
        nativeHandlers.add(new Rn2NativeBridgeHandler(context));
        nativeHandlers.add(new Rn2NativeScanHandler(context));
        nativeHandlers.add(new Rn2NativePicChooserHandler(context));
        nativeHandlers.add(new Rn2NativeContactChooserHandler(context));
        nativeHandlers.add(new Rn2NativeFingerHandler(context));
        nativeHandlers.add(new Rn2NativeShareHandler(context));
        nativeHandlers.add(new Rn2NativeAccountUtilHandler(context));
        nativeHandlers.add(new Rn2NativeOperatingXmlDataHandler(context));
        nativeHandlers.add(new Rn2NativeCommonUtilHandler(context));
        return nativeHandlers;
    }
}
