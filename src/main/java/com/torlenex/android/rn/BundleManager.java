/*
 * Downloads, unpacks and locates zipped JavaScript bundles under RN-Bundles/<component>/<version>
 * in the app's files directory. loadBundle shows a dialog, asks BundleManager2 for the bundle
 * list, finds the named bundle and hands it to ensureBundle. ensureBundle reuses an unpacked
 * bundle, unpacks an existing zip, or downloads it. Callbacks are collected in a static map keyed
 * per bundle, so repeated requests share one download. Once a bundle is ready, other version
 * directories of the same component are deleted.
 */
package com.torlenex.android.rn;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BundleManager {
    /**
     * A key is present only while its download runs; that presence is what isPending reports.
     */
    private static HashMap<String, List<Downloader.DownloadCallback>> pendingCallbacks = new HashMap<>();

    public static interface BundleLoadCallback {
        void onLoaded(RnBundle bundle, File jsBundleFile);

        void onFailed(String error);
    }

    public static boolean hasZip(RnBundle bundle) {
        return zipFile(bundle).exists();
    }

    public static void loadBundle(Activity activity, String bundleName, BundleLoadCallback callback) {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        final BundleManager2 repository = BundleManager2.getInstance();
        repository.getBundles(list -> applyBundle(repository, bundleName, dialog, callback, list));
    }

    private static void applyBundle(BundleManager2 repository, String bundleName, LoadingDialog dialog, BundleLoadCallback callback, List<RnBundle> bundles) {
        // Looks the bundle up by name in the repository; a name with no entry fails at once with a
        // maintenance message.
        RnBundle bundle = repository.findBundle(bundleName);
        if (bundle == null) {
            dialog.dismiss();
            callback.onFailed("当前模块维护中，尚未配置");
        } else {
            ensureBundle(bundle, new Downloader.DownloadCallback() {
                @Override
                public void onSuccess() {
                    callback.onLoaded(bundle, jsBundleFile(bundle));
                    dialog.dismiss();
                }

                @Override
                public void onFailure() {
                    dialog.dismiss();
                    callback.onFailed("模块加载失败，请稍后再试");
                }
            });
        }
    }

    public static boolean isPending(RnBundle bundle) {
        String key = bundleKey(bundle);
        return pendingCallbacks.containsKey(key);
    }

    private static String bundleKey(RnBundle bundle) {
        // A new version or URL yields a new key and so a separate download.
        return bundle.component + bundle.version + bundle.url;
    }

    /**
     * Path is RN-Bundles/<component>/<version>/bundle.zip, e.g. "home" and "1.2" give
     * RN-Bundles/home/1.2/bundle.zip; the version directory is created as a side effect.
     */
    public static File zipFile(RnBundle bundle) {
        if (!hasValidLocation(bundle)) {
            throw new IllegalArgumentException("Invalid bundle location: " + bundle.component + "/" + bundle.version);
        }
        BundleManager2 repository = BundleManager2.getInstance();
        File dir = new File(repository.getContext().getFilesDir(), "RN-Bundles");
        String path = bundle.component + "/" + bundle.version + "/bundle.zip";
        File file = new File(dir, path);
        if (!file.getParentFile().exists())
        {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    private static boolean hasValidLocation(RnBundle bundle) {
        return isPathSegment(bundle.component) && isPathSegment(bundle.version);
    }

    /**
     * Accepts a single non-empty path segment: no separators, no NUL, not "." or "..", so each
     * name adds exactly one directory level.
     */
    private static boolean isPathSegment(String name) {
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }

    public static File jsBundleFile(RnBundle bundle) {
        return new File(zipFile(bundle).getParent() + "/package/main.jsbundle");
    }

    public static boolean hasJsBundle(RnBundle bundle) {
        return jsBundleFile(bundle).exists();
    }

    public static void ensureBundle(RnBundle bundle, Downloader.DownloadCallback callback) {
        // Invalid names fail before any zipFile call, which would otherwise throw.
        if (!hasValidLocation(bundle)) {
            callback.onFailure();
            return;
        }
        // A zip without a package directory is unpacked again rather than downloaded.
        if (hasZip(bundle)) {
            if (hasJsBundle(bundle)) {
                callback.onSuccess();
            } else if (promoteTempBundle(bundle)) {
                cleanOldVersions(bundle);
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        } else if (isPending(bundle)) {
            pendingCallbacksFor(bundle).add(callback);
        } else {
            pendingCallbacksFor(bundle).add(callback);
            Downloader.download(bundle.url, zipFile(bundle), new Downloader.DownloadCallback() {
                @Override
                public void onSuccess() {
                    // A failed unpack has already deleted the zip, so every waiting callback fails
                    // and a later call downloads again.
                    if (!promoteTempBundle(bundle)) {
                        onFailure();
                        return;
                    }
                    List<Downloader.DownloadCallback> list = pendingCallbacksFor(bundle);
                    for (Downloader.DownloadCallback pending : list) pending.onSuccess();
                    list.clear();
                    // Removing the key ends the pending state; the next call goes through the disk
                    // checks.
                    pendingCallbacks.remove(bundleKey(bundle));
                    cleanOldVersions(bundle);
                }

                @Override
                public void onFailure() {
                    List<Downloader.DownloadCallback> list = pendingCallbacksFor(bundle);
                    for (Downloader.DownloadCallback pending : list) pending.onFailure();
                    list.clear();
                    pendingCallbacks.remove(bundleKey(bundle));
                }
            });
        }
    }

    private static void cleanOldVersions(RnBundle bundle) {
        // Deletes every sibling of the current version directory, e.g. with home/1.1 and home/1.2
        // present and current 1.2, home/1.1 is removed.
        File[] files = zipFile(bundle).getParentFile().getParentFile().listFiles();
        for (File file : files) {
            if (!file.getName().equals(bundle.version)) {
                Downloader.deleteRecursively(file);
            }
        }
    }

    /**
     * Unpacks into a timestamp-named directory and renames it to package only after unzip
     * succeeds, so package never holds a partial extraction.
     */
    private static boolean promoteTempBundle(RnBundle bundle) {
        File zippedFile = zipFile(bundle);
        File temp = new File(zippedFile.getParentFile(), "" + System.currentTimeMillis());
        if (Downloader.unzip(zippedFile, temp)) {
            File outDir = new File(zippedFile.getParentFile(), "package");
            Downloader.deleteRecursively(outDir);
            return temp.renameTo(outDir);
        } else {
            Downloader.deleteRecursively(temp);
            Downloader.deleteRecursively(zippedFile);
        }
        return false;
    }

    private static List<Downloader.DownloadCallback> pendingCallbacksFor(RnBundle bundle) {
        String key = bundleKey(bundle);
        List<Downloader.DownloadCallback> list = pendingCallbacks.get(key);
        if (list == null) {
            list = new ArrayList<>(2);
            pendingCallbacks.put(key, list);
        }
        return list;
    }

    public static void preloadAll() {
        // Uses the synchronous getBundles overload and ensures each bundle with a callback that
        // ignores the result, so this only fills the disk cache.
        List<RnBundle> bundles = BundleManager2.getInstance().getBundles();
        if (bundles != null) {
            for (RnBundle bundle : bundles) BundleManager.ensureBundle(bundle,noOpCallback);
        }
    }

    private static Downloader.DownloadCallback noOpCallback = new Downloader.DownloadCallback(){

        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure() {
        }
    };
}
