package com.alrenix.crm.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlenex.android.common.util.AppHolder;

/**
 * The customer-service chat identity of the user, kept in preferences: uid, name, membership level
 * id (ulid; 40300 marks "no level, served as a plain user") and the VIP flag (1 = VIP).
 */
public class CrmConfig {
    private static final String PREFS = "crm_config";
    private static final String CODE_PREFIX = "lid";

    private static SharedPreferences prefs() {
        // Needs AppHolder to hold the application already.
        return AppHolder.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setUid(String uid) {
        // apply() writes in the background, but a following get already sees the new value.
        prefs().edit().putString("uid", uid).apply();
    }

    public static String getUid() {
        // This is null until setUid has run, and ChatHelper then leaves uid out of the chat.
        return prefs().getString("uid", null);
    }

    public static void setUname(String uname) {
        prefs().edit().putString("uname", uname).apply();
    }

    public static String getUname() {
        return prefs().getString("uname", null);
    }

    public static void setUlid(int ulid) {
        prefs().edit().putInt("ulid", ulid).apply();
    }

    /** The stored level id (ulid). */
    public static int getCode() {
        // Reads 0 when no level was stored, which differs from 40300.
        return prefs().getInt("ulid", 0);
    }

    /** Put before the level id in event labels. */
    public static String getCodePrefix() {
        // The label is this prefix followed by the level id, so 40300 gives "lid40300".
        return CODE_PREFIX;
    }

    public static void setVipLevel(int vipLevel) {
        prefs().edit().putInt("vipLevel", vipLevel).apply();
    }

    public static int getVipLevel() {
        // Reads 0 when unset, which is not VIP (VIP is 1).
        return prefs().getInt("vipLevel", 0);
    }
}
