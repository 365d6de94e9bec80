/*
 * Lets JavaScript pick a picture, optionally with the camera, and receive its file path. The
 * native chooser reports back through a listener. A picked file's path is sent to JS on the UI
 * thread after a 250 ms delay, and a cancel sends nothing.
 */
package com.alrenix.lawapp.component.rn.handler;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.alrenix.lawapp.component.rn.RnBundleLoader;
import com.obveren.base.activity.PicturesActivity;
import com.obveren.core.utils.exception.ExceptionLogger;

import java.io.File;

public class Rn2NativePicChooserHandler extends ReactContextBaseJavaModule {
    public Rn2NativePicChooserHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TRCPicChooser";
    }

    @ReactMethod
    public void choosePic(boolean needCamera, final Callback callback) {
        // needCamera is passed to the chooser unchanged.
        PicturesActivity.choose(getCurrentActivity(), needCamera, new PicturesActivity.OnPictureListener() {
            @Override
            public void onPicked(final File file) {
                RnBundleLoader.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only the path string crosses the bridge; an exception from the
                            // callback is logged.
                            callback.invoke(file.getPath());
                        } catch (Exception e) {
                            ExceptionLogger.log(e);
                        }
                    }
                }, 250);
            }

            @Override
            public void onCancelled() {
                // nothing is reported back to js
            }
        });
    }
}
