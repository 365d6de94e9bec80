package com.torlenex.upgrade;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last upgrade offer received and the user's choices about it: the offer and the ignored
 * version are kept in preferences across starts; "shown this session" lives only as long as the
 * process.
 */
public class UpgradeStore {

    /**
     * The stored offer and the ignored version are read back by these names; renaming one loses
     * that value for existing installs.
     */
    private static final String PREF_NAME = "torlenex_upgrade";
    private static final String KEY_PACKAGE_NAME = "packageName";
    private static final String KEY_TYPE = "type";
    private static final String KEY_DOWNLOAD_URL = "downloadUrl";
    private static final String KEY_CHANGE_LOG = "changeLog";
    private static final String KEY_VERSION_NAME = "versionName";
    private static final String KEY_IGNORED_VERSION = "ignoredVersion";

    /**
     * Not persisted: it is false in each new process, so an optional offer shows at most once per
     * process.
     */
    private static boolean shownThisSession;

    private static SharedPreferences prefs() {
        return UpgradeManager.application.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored offer, or null before any check succeeded.
     */
    public static UpgradeInfo getUpgradeInfo() {
        SharedPreferences prefs = prefs();
        // putString with a null value removes the key, so an offer saved without a version name
        // reads back as none.
        if (!prefs.contains(KEY_VERSION_NAME)) {
            return null;
        }
        UpgradeInfo info = new UpgradeInfo();
        info.packageName = prefs.getString(KEY_PACKAGE_NAME, null);
        // TYPE_NONE only if the type key is absent.
        info.type = prefs.getInt(KEY_TYPE, UpgradeInfo.TYPE_NONE);
        info.downloadUrl = prefs.getString(KEY_DOWNLOAD_URL, null);
        info.changeLog = prefs.getString(KEY_CHANGE_LOG, null);
        info.versionName = prefs.getString(KEY_VERSION_NAME, null);
        return info;
    }

    /**
     * The stored offer, or an empty one (no version) before any check succeeded.
     */
    public static UpgradeInfo getInstance() {
        // Never null; callers get an offer with no version when none is stored.
        UpgradeInfo info = getUpgradeInfo();
        return info != null ? info : new UpgradeInfo();
    }

    public static void saveUpgradeInfo(UpgradeInfo info) {
        // Overwrites all five fields of the previous offer; apply writes to disk in the
        // background, but the next read already sees the new values.
        prefs().edit()
                .putString(KEY_PACKAGE_NAME, info.packageName)
                .putInt(KEY_TYPE, info.type)
                .putString(KEY_DOWNLOAD_URL, info.downloadUrl)
                .putString(KEY_CHANGE_LOG, info.changeLog)
                .putString(KEY_VERSION_NAME, info.versionName)
                .apply();
    }

    public static boolean isShownThisSession() {
        return shownThisSession;
    }

    public static void setShownThisSession(boolean shown) {
        shownThisSession = shown;
    }

    public static boolean isVersionIgnored(String versionName) {
        // A null version never matches, so an offer without a version name is never ignored.
        return versionName != null && versionName.equals(prefs().getString(KEY_IGNORED_VERSION, null));
    }

    /**
     * @param versionName the version the user chose to skip; null clears the choice
     */
    public static void setIgnoredVersion(String versionName) {
        if (versionName == null) {
            prefs().edit().remove(KEY_IGNORED_VERSION).apply();
        } else {
            prefs().edit().putString(KEY_IGNORED_VERSION, versionName).apply();
        }
    }
}
