// Stand-in for React Native's com.facebook.react.ReactRootView: the view React renders into. There
// is no JS renderer on a JVM, so it is a plain, empty FrameLayout; starting the app makes the
// instance's context and native modules.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    private String jsModuleName;
    private Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    /**
     * Unlike React Native, no UI-thread check here.
     */
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle launchOptions) {
        this.jsModuleName = moduleName;
        this.appProperties = launchOptions;
        reactInstanceManager.createReactContext();
    }
}
