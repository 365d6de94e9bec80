// Stand-in for React Native's com.facebook.react.uimanager.ViewManager: makes the native views a
// JS UI is rendered with. Used only as a type here; no renderer runs on a JVM.
package com.facebook.react.uimanager;

public abstract class ViewManager {
    public abstract String getName();
}
