/*
 * Holds one upgrade offer from a check: the target package, the display-rule type, the download
 * link, the change log and the version name. Equality over all five fields lets the manager tell a
 * fresh offer from the one already stored.
 */
package com.torlenex.upgrade;

public class UpgradeInfo {

    /**
     * TYPE_NONE has the same value as SHOW_ALWAYS, so a type of 0 takes the show-always branch
     * when the dialog is decided.
     */
    public static final int TYPE_NONE = 0;
    public static final int SHOW_ALWAYS = 0;
    public static final int SHOW_ONCE_PER_SESSION = 1;
    public static final int SHOW_ON_WIFI = 2;
    public static final int SHOW_UNLESS_IGNORED = 3;
    public static final int SHOW_ON_WIFI_UNLESS_IGNORED = 4;

    public static final int REQUEST_CODE = 101;

    public @interface UpgradeType {
    }

    public String packageName;

    @UpgradeType
    public int type;

    public String downloadUrl;

    public String changeLog;

    public String versionName;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UpgradeInfo that = (UpgradeInfo) o;
        if (type != that.type) {
            return false;
        }
        if (!objectsEqual(packageName, that.packageName)) {
            return false;
        }
        if (!objectsEqual(downloadUrl, that.downloadUrl)) {
            return false;
        }
        if (!objectsEqual(changeLog, that.changeLog)) {
            return false;
        }
        return objectsEqual(versionName, that.versionName);
    }

    /**
     * Null-aware equality: two nulls are equal, but a null and a non-null are not.
     */
    boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Starts at 1 and folds each value in as 31*hash plus its hash, with null counting as 0; with
     * all five fields null and type 0, the result is 31^5 = 28629151.
     */
    int hashAll(Object... vals) {
        if (vals == null) {
            return 0;
        }
        int hash = 1;
        for (Object obj : vals) {
            hash = 31 * hash + (obj == null
                    ? 0
                    : obj.hashCode());
        }
        return hash;
    }

    @Override
    public int hashCode() {
        return hashAll(new Object[]{packageName, type, downloadUrl, changeLog, versionName});
    }
}
