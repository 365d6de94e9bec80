/*
 * Uploads stored analytics events on a new worker thread once the server allows it. The thread
 * builds a check URL from the channel code, an optional longitude,latitude pair and the user id,
 * and asks HttpSender.checkUpload. When allowed, it first resends batches cached as files under
 * the app's files directory, then drains PageEvent rows from the database in batches, caching any
 * batch that fails to send. Context and settings come from the DcpManager singleton, so
 * DcpManager.init must have run before startUpload.
 */
package com.torlenex.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.torlenex.sdk.util.EventJsonEncoder;
import com.torlenex.sdk.util.Md5Hasher;
import com.torlenex.sdk.util.sql.DbHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class DcpUploader {

    private static final String BASE_URL = DcpManager.BASE_URL;

    /**
     * 按照以下顺序上传数据：
     * 先从缓存上传，完成后，再从数据库上传
     */
    public static void startUpload() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                logDebug("开始上传DCP数据");
                Context context = DcpManager.getInstance().getContext();
                String uploadUrl = BASE_URL + "/rest/collect/isupload/app/v2/?dcpChannelCode=" + DcpManager.getInstance().getChannelCode() + "&device=2";
                //经纬度,登录后的UserId
                String locationUrlPara = "";
                String userId;
                // Either location permission is enough; only the network provider's last known fix
                // is read, so no new location request is made.
                boolean fine = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                boolean coarse = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (fine || coarse) {
                    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        double latitude = location.getLatitude(); //纬度
                        double longitude = location.getLongitude(); //经度
                        // Longitude comes first and is appended without a parameter name, e.g.
                        // 116.4 and 39.9 become &116.4,39.9.
                        locationUrlPara = longitude + "," + latitude;
                    }
                }
                if (!TextUtils.isEmpty(locationUrlPara)) {
                    uploadUrl = uploadUrl + "&" + locationUrlPara;
                }

                userId = DcpManager.getInstance().getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    uploadUrl = uploadUrl + "&userId=" + userId;
                }

                // If the server answers no, nothing is sent and both the cache files and database
                // rows are left for a later run.
                boolean isUpload = HttpSender.checkUpload(uploadUrl);
                if (isUpload) {
                    uploadCachedFiles();

                    uploadDbEvents();

                }
            }
        });
        thread.setName("DcpUploadDataWorkThread");
        thread.start();
    }

    private static void uploadCachedFiles() {
        try {
            File cacheDir = getCacheDir();
            if (cacheDir.exists()) {
                File[] cachedFiles = cacheDir.listFiles();
                // Each file name is the taskId it was first sent with, so a retry reuses the same
                // id; a file is deleted only after a successful send.
                for (File cachedFile : cachedFiles) {
                    FileInputStream fileInputStream = new FileInputStream(cachedFile);
                    byte[] buffer;
                    try {
                        // The whole file is read into one buffer sized by available().
                        buffer = new byte[fileInputStream.available()];
                        fileInputStream.read(buffer);
                    } finally {
                        fileInputStream.close();
                    }

                    String taskId = cachedFile.getName();
                    String url = BASE_URL + "/rest/collect/app/v2/?dcpChannelCode=" + DcpManager.getInstance().getChannelCode() + "&taskId=" + taskId;
                    String encodeEvents = new String(buffer);
                    logDebug(encodeEvents.length() + "-" + encodeEvents);
                    if (HttpSender.send(url, encodeEvents, true)) {
                        cachedFile.delete();
                        logDebug("文件上传成功taskId=" + taskId);
                    } else {
                        logDebug("文件上传失败taskId=" + taskId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void logDebug(String msg) {
        if (DcpManager.getInstance().getDebugEnabled()) {
            // Logged at error level with tag Dcp, but only when debug is enabled on DcpManager.
            Log.e("Dcp", msg);
        }
    }

    private static void uploadDbEvents() {
        while (true) {
            // Up to 10000 rows per pass; the loop ends when a query returns none.
            ArrayList<PageEvent> events = DbHelper.queryLimit(PageEvent.class, 10000);
            if (events.size() > 0) {

                logDebug("从数据库拉取" + events.size() + "条数据上传");
                // The taskId is the MD5 of the current time followed by the batch's hashCode.
                String taskId = Md5Hasher.md5("" + System.currentTimeMillis() + events.hashCode());
                String url = BASE_URL + "/rest/collect/app/v2/?dcpChannelCode=" + DcpManager.getInstance().getChannelCode() + "&taskId=" + taskId;

                String encodeEvents = EventJsonEncoder.encodeEvents(events);
                logDebug(encodeEvents.length() + "-" + encodeEvents);
                if (HttpSender.send(url, encodeEvents, true)) {
                    logDebug("事件上传成功taskId=" + taskId);
                } else {
                    logDebug("事件上传失败taskId=" + taskId);
                    saveToCache(encodeEvents, taskId, DcpManager.getInstance().getContext());
                }
                // Rows are deleted whether or not the send worked; a failed batch survives only in
                // the cache file written just above.
                DbHelper.deleteList(events);
            } else {// 无数据，退出
                break;
            }
        }
    }

    @NonNull
    private static File getCacheDir() {
        Context context = DcpManager.getInstance().getContext();
        File cacheDir = new File(context.getFilesDir(), "Dcp");
        return cacheDir;
    }

    /**
     * Writes into files/Dcp, creating the directory if needed; the context argument is not used
     * because the directory comes from DcpManager.
     */
    public static boolean saveToCache(@Nullable String encodeEvents, @NonNull String taskId, Context context) {
        File cacheDir = getCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File cacheFile = new File(cacheDir, taskId);
        try {
            // Opened in append mode, so a repeated taskId adds to the existing file; on any
            // exception, including a null encodeEvents, the file is deleted and false is returned.
            FileOutputStream outputStream = new FileOutputStream(cacheFile, true);
            outputStream.write(encodeEvents.getBytes());
            outputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            cacheFile.delete();
        }
        return false;
    }
}
