package com.torlenex.android.common.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlenex.android.common.util.AppHolder;

public class DevConfig {

    private static SharedPreferences prefs = AppHolder.getApp().getSharedPreferences("DevConfig.xml", Context.MODE_PRIVATE);

    /**
     * 在未找到key的情况下，返回defaultValue
     */
    public static String getString(String key, String defaultValue){
        return prefs.getString(key, defaultValue);
    }

    /**
     * 在未找到key的情况下，返回null
     */
    public static String getStringOrNull(String key){
        return prefs.getString(key, null);
    }

    public static void putString(String key, String value){
        prefs.edit().putString(key, value).apply();
    }

    public static void remove(String key){
        prefs.edit().remove(key).apply();
    }

    public static boolean getBoolean(String key){
        return prefs.getBoolean(key, false);
    }

    /**
     * 在未找到key的情况下，返回defaultValue
     */
    public static boolean getBooleanWithDefault(String key, boolean defaultValue){
        return prefs.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value){
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void clear(){
        prefs.edit().clear().apply();
    }
}
