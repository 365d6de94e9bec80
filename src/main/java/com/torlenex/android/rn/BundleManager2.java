/*
 * Holds the list of bundle descriptions as a process-wide singleton, persisting it to a JSON cache
 * file and refreshing it from a BundleModelProvider. Setters are chained after getInstance(); init
 * must run before cache access. A NativeModuleProvider must be set before React builds an
 * instance, because this class is also the ReactPackage whose native modules come from that
 * provider. Callers read bundles directly through getBundles() or findBundle, or asynchronously
 * through BundlesCallback.
 */
package com.torlenex.android.rn;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BundleManager2 implements ReactPackage {
    private static final String FILE_NAME = "RN_BUNDLE_MANAGER.json";
    private static BundleManager2 instance;
    /**
     * Starts as an immutable empty list, so getBundles() never returns null before the first load.
     */
    private List<RnBundle> bundles = Collections.emptyList();
    private BundleModelProvider bundleModel;
    private Context context;
    private boolean debugMode;
    private NativeModuleProvider nativeModuleProvider;
    /**
     * Names marked through addLoaded; BundleFragment starts these in debug mode without loading.
     * Duplicates are kept but do not change isLoaded.
     */
    private ArrayList<String> loadedBundleNames = new ArrayList<String>();

    private BundleManager2() {
    }

    public static BundleManager2 getInstance() {
        if (instance == null) {
            synchronized (BundleManager2.class) {
                if (instance == null) {
                    instance = new BundleManager2();
                }
            }
        }
        return instance;
    }

    public BundleManager2 setBundleModel(BundleModelProvider bundleModel) {
        this.bundleModel = bundleModel;
        return this;
    }

    public BundleManager2 setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }

    public BundleManager2 addLoaded(String... bundleNames) {
        this.loadedBundleNames.addAll(Arrays.asList(bundleNames));
        return this;
    }

    public boolean isLoaded(String bundleName) {
        return this.loadedBundleNames.contains(bundleName);
    }

    public List<RnBundle> getBundles() {
        return this.bundles;
    }

    public void setBundles(List<RnBundle> bundles) {
        // Null input is ignored and the previous list is kept; a non-null list replaces it and is
        // written to the cache file, even when empty.
        if (bundles != null) {
            this.bundles = bundles;
            JsonCache.writeJsonByName(FILE_NAME, this.bundles);
        }
    }

    public RnBundle findBundle(String name) {
        if (this.bundles != null) {
            for (RnBundle bundle : this.bundles) {
                // The first bundle whose component equals name wins; null is returned when none
                // matches.
                if (name.equals(bundle.component)) {
                    return bundle;
                }
            }
        }
        return null;
    }

    public void refreshBundles() {
        // The cached list is applied first so readers see it at once, then the remote list
        // replaces it, and BundleManager.preloadAll runs only when that succeeds; setBundles also
        // rewrites the cache file with the data just read.
        JsonCache.readJson(new JsonCache.ResultCallback<List<RnBundle>>() {
            @Override
            public void onResult(List<RnBundle> data) {
                BundleManager2 bm = getInstance();
                bm.setBundles(data);
                bundleModel.getRnBundleModel((success, result) -> {
                    if (success) {
                        bm.setBundles(result);
                        BundleManager.preloadAll();
                    }
                });
            }
        }, FILE_NAME);
    }

    public void getBundles(BundlesCallback callback) {
        // With nothing held, the callback waits for the remote result and receives the old list,
        // still empty, if that request fails.
        if (bundles.isEmpty()) {
            bundleModel.getRnBundleModel((success, result) -> {
                if (success) {
                    setBundles(result);
                }
                callback.onResult(this.bundles);
            });
        } else {
            // With a list present, the callback gets it immediately and the remote refresh only
            // affects later reads.
            callback.onResult(this.bundles);
            bundleModel.getRnBundleModel((success, result) -> {
                if (success) {
                    setBundles(result);
                }
            });
        }

    }

    public BundleManager2 init(Context context) {
        this.context = context;
        // JsonCache receives the context here, ahead of any cache read or write made by this
        // class.
        JsonCache.init(context);
        return this;
    }

    public Context getContext() {
        return this.context;
    }

    public NativeModuleProvider getNativeModuleProvider() {
        return nativeModuleProvider;
    }

    public BundleManager2 setNativeModuleProvider(NativeModuleProvider nativeModuleProvider) {
        this.nativeModuleProvider = nativeModuleProvider;
        return this;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Requires setNativeModuleProvider to have been called; the provider's list is returned as
        // is.
        return nativeModuleProvider.createNativeModules(reactContext);
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    public interface BundlesCallback {
        void onResult(List<RnBundle> data);
    }
}
