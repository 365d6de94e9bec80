/*
 * Hosts the React Native component named by the EXTRA_BUNDLE_NAME extra in a ReactRootView. When
 * the repository reports that name as loaded, the app runs with developer support from the
 * index.android module. Otherwise BundleManager prepares the bundle file and the app starts from
 * it once ready. Because the start is asynchronous, the activity records its resume and pause
 * state and forwards it to the React instance once it exists. Each onResume checks the bundle list
 * and closes the page when the running bundle's version has changed.
 */
package com.torlenex.android.rn;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.widget.Toast;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;

import java.io.File;
import java.util.List;

public class RnHostActivity extends android.support.v7.app.AppCompatActivity implements DefaultHardwareBackBtnHandler {
    private ReactInstanceManager reactInstance;
    public static final String EXTRA_BUNDLE_NAME = "INTENT_KEY_BUNDLE_NAME";
    public static final String EXTRA_LAUNCH_OPTIONS = "INTENT_KEY_LAUNCH_OPTIONS";
    private String bundleName;
    /**
     * Mirror the lifecycle so startReactApp, which may run after onResume, can replay the current
     * state to the new instance.
     */
    private boolean resumed;
    private boolean paused;
    private RnBundle bundle;
    private BundleManager2 repository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        repository = BundleManager2.getInstance();
        super.onCreate(savedInstanceState);

        checkOverlayPermission();

        // Serves both as the lookup name for the bundle and as the React component name.
        bundleName = getIntent().getStringExtra(EXTRA_BUNDLE_NAME);
        fetchBundle();
    }

    private void checkOverlayPermission() {
        // Only in debug mode on API 23+ without overlay permission: opens the settings screen if
        // one resolves and shows a toast either way, since the JS debug view needs that
        // permission.
        if (BundleManager2.getInstance().isDebugMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            //若没有权限，提示获取.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            if (intent.resolveActivity(getPackageManager()) != null) startActivity(intent);
            Toast.makeText(this, "请打开示例应用悬浮窗权限，否则无法加显示JS调试页面", Toast.LENGTH_LONG).show();
        }
    }

    private void fetchBundle() {
        // This path leaves bundle null, so onBundlesUpdated never closes such a page for a version
        // change.
        if (repository.isLoaded(bundleName)) {
            startReactApp(true);
            return;
        }
        BundleManager.loadBundle(this, bundleName, new BundleManager.BundleLoadCallback() {
            @Override
            public void onLoaded(RnBundle rnBundle, File jsBundleFile) {
                bundle = rnBundle;
                // A bundle flagged disabled is prepared but not started; the page closes with a
                // message.
                if (bundle.enable) {
                    startReactApp(false);
                } else {
                    Toast.makeText(RnHostActivity.this, "该模块维护中，请稍后再试", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onFailed(String error) {
                Toast.makeText(RnHostActivity.this, error, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    private void startReactApp(boolean dev) {
        ReactRootView reactRootView = new ReactRootView(this);
        // Built at most once per activity: dev mode loads index.android with developer support,
        // otherwise the unpacked main.jsbundle file.
        if (this.reactInstance == null) {
            ReactInstanceManagerBuilder builder = ReactInstanceManager.builder();
            if (dev) {
                builder.setJSMainModuleName("index.android");
            } else {
                builder.setJSBundleFile(BundleManager.jsBundleFile(bundle).getPath());
            }
            builder.setApplication(getApplication())
                    .setCurrentActivity(this)
                    .addPackage(new MainReactPackage())
                    .addPackage(BundleManager2.getInstance())
                    .setUseDeveloperSupport(dev)
                    .setInitialLifecycleState(LifecycleState.RESUMED);

            reactInstance = builder.build();
        }
        ReactInstanceRegistry.addInstance(reactInstance);

        // Launch options come from EXTRA_LAUNCH_OPTIONS and may be null.
        reactRootView.startReactApplication(reactInstance, bundleName, getIntent().getBundleExtra(EXTRA_LAUNCH_OPTIONS));
        setContentView(reactRootView);

        // Replays state that passed before the instance existed, e.g. a load finishing after
        // onResume still triggers onHostResume.
        if (resumed) reactInstance.onHostResume(this, this);
        if (paused) reactInstance.onHostPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (reactInstance != null) reactInstance.onNewIntent(intent);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // React handles back first and calls invokeDefaultOnBackPressed when the JS side does not
        // consume it.
        if (reactInstance != null) reactInstance.onBackPressed();
        else super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        resumed = false;
        try {
            if (reactInstance != null) reactInstance.onHostPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        paused = false;
        if (reactInstance != null) reactInstance.onHostResume(this, this);
        // Every resume reloads the bundle list to look for a different version of the running
        // bundle.
        BundleManager2.getInstance().getBundles(this::onBundlesUpdated);
    }

    private void onBundlesUpdated(List<RnBundle> bundles) {
        for (RnBundle bundle : bundles) {
            // Only the first entry with this component name counts; running 1.0 while the list
            // says 1.1 finishes the activity, while equal versions keep it open.
            if (bundle.component.equals(bundleName)) {
                if (this.bundle != null && !this.bundle.version.equals(bundle.version)) {
                    //检测到新版本，关闭当前页面。
                    finish();
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown errors are printed and swallowed so onDestroy still completes.
        try {
            ReactInstanceRegistry.removeInstance(reactInstance);
            if (reactInstance != null) reactInstance.onHostDestroy(this);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //按menu键打开devMenu
        if (keyCode == KeyEvent.KEYCODE_MENU && reactInstance != null) {
            reactInstance.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public static Intent createIntent(Context context, String bundleName, @Nullable Bundle param) {
        Intent intent = new Intent(context, RnHostActivity.class);
        // NEW_TASK allows starting this from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_BUNDLE_NAME, bundleName);
        intent.putExtra(EXTRA_LAUNCH_OPTIONS, param);
        return intent;
    }

}
