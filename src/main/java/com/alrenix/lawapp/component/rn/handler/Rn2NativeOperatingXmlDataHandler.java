/*
 * Gives JavaScript a token lookup and a typed key-value store. getToken answers at once when the
 * user is logged in. Otherwise it opens the login route and parks the callback, which the login
 * listener registered in the constructor fires with the new token. setData and getData share one
 * lazily created TrayPreferences store and the same numeric-string type codes, so a value must be
 * read with the code it was written with.
 */
package com.alrenix.lawapp.component.rn.handler;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.utils.EncryptUtils;
import com.torlenex.android.common.loginstatus.LoginStatus;
import com.torlenex.android.common.preferences.DevConfig;
import com.torlenex.android.common.util.AppHolder;
import com.torlenex.android.router.Router;

import net.grandcentrix.tray.TrayPreferences;
import net.grandcentrix.tray.core.TrayStorage;

public class Rn2NativeOperatingXmlDataHandler extends ReactContextBaseJavaModule {
    /**
     * Created on first use by getSp; null until then.
     */
    private TrayPreferences userConfigTray;

    public Rn2NativeOperatingXmlDataHandler(ReactApplicationContext reactContext) {
        super(reactContext);
        // The listener fires the parked callback at most once, since it is cleared after use;
        // logouts do nothing.
        LoginStatus.addListener((isLogIn, user) -> {
            // After logging, set token;
            if (isLogIn && callbackToken != null) {
                callbackToken.invoke(UserConfig.getToken());
                callbackToken = null;
            }
        });
    }

    @Override
    public String getName() {
        return "Rn2NativeOperatingXmlDataHandler";
    }

    /**
     * Holds at most one pending callback; a second getToken call before login replaces the first,
     * which then never fires.
     */
    private Callback callbackToken;

    @ReactMethod
    public void getToken(Callback tCallback) {
        if (UserConfig.isLoggedIn()) {
            tCallback.invoke(UserConfig.getToken());
        } else {
            Router.from(getCurrentActivity()).to("alrenix://to_login");
            this.callbackToken = tCallback;
        }
    }

    private TrayPreferences getSp() {
        if (null == userConfigTray) {
            // Device-scoped store named "UserConfigTray" with version 1; every read and write in
            // this class goes through it.
            userConfigTray = new TrayPreferences(AppHolder.getApp(), "UserConfigTray", 1, TrayStorage.Type.DEVICE);
        }
        return userConfigTray;
    }

    @ReactMethod
    public void setData(String key, boolean isEncrypt, Object value, String type) {
        if (isEncrypt) {
            // When isEncrypt is set, the value is stored as an encrypted string whatever the type
            // code says.
            getSp().put(key, EncryptUtils.encrypt((String) value));
        } else {
            //String=1，Boolean=2，long=3，Int=4，float=5
            if ("1".equals(type)) {
                // Type codes outside 1 to 5 are ignored and nothing is written; otherwise the
                // value is cast to the Java type of its code.
                getSp().put(key, (String) value);
            } else if ("2".equals(type)) {
                getSp().put(key, (Boolean) value);
            } else if ("3".equals(type)) {
                getSp().put(key, (Long) value);
            } else if ("4".equals(type)) {
                getSp().put(key, (Integer) value);
            } else if ("5".equals(type)) {
                getSp().put(key, (Float) value);
            }
        }
    }

    @ReactMethod
    public void getData(String key, boolean isEncrypted,
                        String type, Object defValue, Callback callback, Callback errorCallback) {

        try {
            // A missing key goes to errorCallback; defValue is not returned in that case.
            if (getSp().contains(key)) {
                // Type codes must agree with setData.
                if ("1".equals(type)) {
                    if (isEncrypted) {
                        // For an encrypted string, the stored value is decrypted and passed as the
                        // default to DevConfig.getString under the key "TOKEN", and whatever that
                        // returns is sent to JS.
                        callback.invoke(DevConfig.getString("TOKEN", EncryptUtils.decrypt(getSp().getString(key, ""))));
                    } else {
                        callback.invoke(getSp().getString(key, (String) null));
                    }
                } else if ("2".equals(type)) {
                    callback.invoke(getSp().getBoolean(key, (Boolean) defValue));
                } else if ("3".equals(type)) {
                    callback.invoke(getSp().getLong(key, (Long) defValue));
                } else if ("4".equals(type)) {
                    callback.invoke(getSp().getInt(key, (Integer) defValue));
                } else if ("5".equals(type)) {
                    callback.invoke(getSp().getFloat(key, (Float) defValue));
                } else {
                    // A key that exists but is read with an unknown type code also reports an
                    // error instead of a value.
                    errorCallback.invoke("Key not match exception !");
                }
            } else {
                errorCallback.invoke("Key not found exception !");
            }
        } catch (Exception e) {
            // Any exception, such as a failed cast of defValue, is passed to errorCallback as is.
            errorCallback.invoke(e);
        }
    }
}
