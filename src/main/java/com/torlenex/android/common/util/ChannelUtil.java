/*
 * Works out the distribution channel for the installed build. getChannel keys a private preference
 * file by the app's version name and returns the stored value if there is one. Otherwise it scans
 * the APK's zip entries for the first name starting with the channel prefix and takes the text
 * after the prefix and one separator character. A non-empty result is written back under the
 * version name, so each new version scans the APK once.
 */
package com.torlenex.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torlenex.android.common.crash.CrashHandler;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 获取当前渠道：从 APK 中 META-INF/TrcChannel 开头的文件名读取渠道号，并按版本名缓存。
 */
public class ChannelUtil {

    public static final String CHANNEL_PREF_NAME = "channel";
    public static final String DEFAULT_CHANNEL = "official";

    public static String getChannel() {
        Context context = AppHolder.getApp();
        SharedPreferences pref = getPrefs(context);
        // This is the key used if the package lookup fails, so results are then cached under this
        // string instead of a version name.
        String versionCode = DEFAULT_CHANNEL;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
            versionCode = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            CrashHandler.report(e);
        }

        String channel = pref.getString(versionCode, null);
        // Covers both a missing key, which gives null, and a stored empty string.
        if (TextUtils.isEmpty(channel)) {
            channel = readChannelFromApk(context);
        }

        // The value is rewritten even when it came from the cache. An empty result, such as from
        // an entry named exactly the prefix plus one character, is not stored and is returned as
        // is.
        if (!TextUtils.isEmpty(channel)) {
            getPrefs(context).edit().putString(versionCode, channel).apply();
        }

        return channel;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(CHANNEL_PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String readChannelFromApk(Context context) {
        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            String sourceDir = appinfo.sourceDir;
            String channelFileName = "META-INF/TrcChannel";
            // This stays empty when no entry matches or the zip can't be read. The substring below
            // then throws, and the outer catch turns that into DEFAULT_CHANNEL.
            String resultString = "";
            ZipFile zipfile = null;
            try {
                zipfile = new ZipFile(sourceDir);
                for (Enumeration<?> entries = zipfile.entries(); entries.hasMoreElements(); ) {
                    ZipEntry entry = ((ZipEntry) entries.nextElement());
                    String entryName = entry.getName();
                    // The first match wins. For an entry "META-INF/TrcChannel_store", the
                    // substring skips 20 characters and yields "store".
                    if (entryName.startsWith(channelFileName)) {
                        resultString = entryName;
                        break;
                    }
                }
            } catch (IOException e) {
                CrashHandler.report(e);
            } finally {
                if (zipfile != null) {
                    try {
                        zipfile.close();
                    } catch (IOException e) {
                        CrashHandler.report(e);
                    }
                }
            }
            // 文件名前缀后还跟一个分隔字符，其后才是渠道号
            String channel = resultString.substring(channelFileName.length() + 1).trim();
            return channel;
        } catch (Throwable e) {
            CrashHandler.report(e);
        }
        return DEFAULT_CHANNEL;
    }
}
