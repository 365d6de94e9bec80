/*
 * Hosts one React Native app inside a support Fragment, chosen by the bundle name stored in its
 * arguments. onCreate builds an empty FrameLayout and starts loading, and onCreateView returns
 * that layout. The ReactRootView is added to it once a ReactInstanceManager is ready, which may
 * happen later from a load callback. Managers are cached in a static map keyed per bundle, so
 * fragments for the same bundle share one; the lifecycle methods forward pause, resume and destroy
 * to that shared manager, and ReactInstanceRegistry tracks it for event broadcasting.
 */
package com.torlenex.android.rn;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;

import java.io.File;
import java.util.HashMap;

public class BundleFragment extends Fragment {
    public static final String BUNDLE_NAME_KEY = "INTENT_KEY_BUNDLE_NAME";
    private BundleManager2 bundleManager;
    private ReactInstanceManager reactInstanceManager;
    /**
     * Process-wide cache of built managers; entries are never removed here, so a bundle reopened
     * after onDestroy reuses its manager.
     */
    private static HashMap<String, ReactInstanceManager> instances = new HashMap<>();

    /**
     * Puts bundleName into args, creating them when null, so caller-supplied extras travel with it
     * and later become the React app's initial props.
     */
    public static BundleFragment newInstance(String bundleName, @Nullable Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        args.putString(BUNDLE_NAME_KEY, bundleName);
        BundleFragment fragment = new BundleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String bundleName;
    private FrameLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        bundleManager = BundleManager2.getInstance();
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        bundleName = args.getString(BUNDLE_NAME_KEY);
        // The container exists before onCreateView runs, so the view can be returned at once even
        // though the React view is attached only after loading finishes.
        container = new FrameLayout(getContext());
        loadBundle();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return this.container;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private RnBundle bundle;

    private void loadBundle() {
        // A name registered through BundleManager2.addLoaded takes the debug path and skips
        // loading; every other name goes through BundleManager.loadBundle.
        if (bundleManager.isLoaded(bundleName)) {
            startReactApp(true);
        } else {
            BundleManager.loadBundle(getActivity(), bundleName, new BundleManager.BundleLoadCallback() {
                @Override
                public void onLoaded(RnBundle bundle, File file) {
                    BundleFragment.this.bundle = bundle;
                    // A bundle flagged as disabled is not started; a maintenance notice is shown
                    // instead and the container stays empty.
                    if (BundleFragment.this.bundle.enable) {
                        startReactApp(false);
                    } else {
                        Toast.makeText(BundleFragment.this.getActivity(), "该模块维护中，请稍后再试", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailed(String msg) {
                    Toast.makeText(BundleFragment.this.getActivity(), msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void startReactApp(boolean debug) {
        ReactRootView reactRootView = new ReactRootView(getActivity());
        // Debug mode shares one manager under a fixed key; otherwise the key joins component and
        // version, so component "shop" with version 3 gives "shop3", and a new version builds a
        // fresh manager.
        String key = debug ? "debugKey" : (bundle.component + bundle.version);
        reactInstanceManager = instances.get(key);// if instance is null then get new instance and add
        if (reactInstanceManager == null) {
            ReactInstanceManagerBuilder builder = ReactInstanceManager.builder();
            // Debug instances load "index.android" through developer support, while release
            // instances read the bundle file resolved by BundleManager.
            if (debug) {
                builder.setJSMainModuleName("index.android");
            } else {
                builder.setJSBundleFile(BundleManager.jsBundleFile(bundle).getPath());
            }
            // BundleManager2 is added as a package so the native modules from its provider are
            // reachable from JS.
            builder.setApplication(getActivity().getApplication()).setCurrentActivity(getActivity())
                    .addPackage(new MainReactPackage()).addPackage(BundleManager2.getInstance())//rn 调用java的桥接模块
                    .setUseDeveloperSupport(debug) //use debug or LiveReload check the Dev menu
                    .setInitialLifecycleState(LifecycleState.RESUMED);
            reactInstanceManager = builder.build();
            //instances can not be duplicated
            instances.put(key, reactInstanceManager);
        }
        ReactInstanceRegistry.addInstance(reactInstanceManager);
        // getArguments() becomes the initial props, including the bundle-name entry, and
        // bundleName must match the component registered by the JS code.
        reactRootView.startReactApplication(reactInstanceManager, bundleName, getArguments());
        container.addView(reactRootView);

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (reactInstanceManager != null) {
                //Notifies instance manager that the host activity is left.
                reactInstanceManager.onHostPause(getActivity());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (reactInstanceManager != null) {
            // The empty back handler means a back press that JS leaves unhandled does nothing
            // here.
            reactInstanceManager.onHostResume(getActivity(), new DefaultHardwareBackBtnHandler() {
                @Override
                public void invokeDefaultOnBackPressed() {
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The manager leaves the registry but stays in the static cache; exceptions are
            // printed and swallowed so destruction continues.
            ReactInstanceRegistry.removeInstance(reactInstanceManager);
            if (reactInstanceManager != null) {
                reactInstanceManager.onHostDestroy(getActivity());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
