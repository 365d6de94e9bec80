/*
 * Caches objects as JSON files in the app's cache directory using Gson, and reads them back on a
 * background thread. Writes go to a temporary file that is then renamed over the target, and each
 * read result is posted to the main thread. When no file name is given, the name comes from the
 * value's class, or "Collection-" plus the first element's class for iterables; readers derive the
 * same name from the callback's declared type argument. Name-based calls need init to run first,
 * because cacheDir stays null until then.
 */
package com.torlenex.android.rn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class JsonCache {
    /**
     * Results are posted to the main looper, so callbacks for existing files run on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static File cacheDir;

    public static void init(Context context) {
        cacheDir = context.getCacheDir();
    }

    public static boolean writeJson(File file, Object obj) {
        try {
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            // The timestamp suffix keeps overlapping writes from sharing a temp file, and the
            // target is only replaced by the rename once the JSON is fully written.
            File tmpFile = new File(file.getPath() + ".tmp-" + System.currentTimeMillis());
            FileOutputStream outputStream = new FileOutputStream(tmpFile);

            String json = new Gson().toJson(obj);

            BufferedOutputStream bos = new BufferedOutputStream(outputStream);
            bos.write(json.getBytes());
            bos.flush();
            outputStream.close();
            return tmpFile.renameTo(file);
        } catch (Throwable t) {
            // Any exception here deletes the existing target as well, so the previously cached
            // copy is gone after a failed write.
            file.delete();
            return false;
        }
    }

    public static boolean writeJsonByName(String file, Object obj) {
        File f = fileFor(obj, file);
        return writeJson(f, obj);
    }

    public static interface ResultCallback<T> {
        void onResult(T result);
    }

    /**
     * For a missing file the callback runs at once on the caller's thread with null; otherwise it
     * runs later on the main thread.
     */
    public static <T> void readAsync(ResultCallback<T> resultCallback, File file) {
        if (!file.exists()) {
            resultCallback.onResult(null);
        } else {
            //从callback中，取readJsonFile(file,<ActualType> of param 0)
            // A lambda's class gives no type argument, so it gets null, as for a missing file.
            new Thread(() -> {
                // Only the first implemented interface is checked, so an anonymous
                // ResultCallback<List<Foo>> gives List<Foo> as the Gson target type.
                Type type = resultCallback.getClass().getGenericInterfaces()[0];
                Object value = type instanceof ParameterizedType ? readJsonFile(file, ((ParameterizedType) type).getActualTypeArguments()[0]) : null;
                mainHandler.post(() -> deliver(resultCallback, value));
            }).start();
        }
    }

    /**
     * The raw callback type lets the untyped value reach onResult without a cast.
     */
    private static void deliver(ResultCallback callback, Object value) {
        callback.onResult(value);
    }

    public static <T> void readJson(ResultCallback<T> callback, String file) {
        readAsync(callback, resolveFile(callback, file));
    }

    /**
     * With a null name, ResultCallback<Foo> maps to Foo's full class name and
     * ResultCallback<List<Foo>> maps to "Collection-" plus Foo's name, matching what fileFor gives
     * for a non-empty List of Foo.
     */
    private static <T> File resolveFile(ResultCallback<T> callback, String file) {
        if (file == null) {
            //从callback中，取<ActualType> of param 0
            Type type = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
            if (type instanceof Class) file = ((Class) type).getName();
            else
                file = "Collection-" + ((Class) (((ParameterizedType) type).getActualTypeArguments()[0])).getName();
        }
        return new File(cacheDir, file);
    }

    public static File fileFor(Object value, String file) {
        if (file == null) {
            if (value instanceof Iterable) {
                Iterable list = (Iterable) value;
                // Only the first element names the file, and an empty list of any type is stored
                // as "EmptyList".
                if (list.iterator().hasNext()) {
                    Object item = list.iterator().next();
                    file = "Collection-" + item.getClass().getName();
                } else {
                    file = "EmptyList";
                }
            } else if (value instanceof Class) {
                // A Class passed as the value names the file after that class, not after Class
                // itself.
                file = ((Class<?>) value).getName();
            } else {
                file = value.getClass().getName();
            }
        }
        return new File(cacheDir, file);
    }

    public static <T> T readJsonFile(File file, Type type) {

        try {
            if (file.exists()) {
                try (FileInputStream inputStream = new FileInputStream(file)) {
                    BufferedInputStream bis = new BufferedInputStream(inputStream);

                    byte[] buf = new byte[bis.available()];
                    bis.read(buf);
                    String json = new String(buf);

                    return new Gson().fromJson(json, type);
                }
            }
        } catch (Exception e) {
            // Read and parse errors are logged, and the method returns null, the same result as
            // for a missing file.
            Log.e(JsonCache.class.getName(), Log.getStackTraceString(e));
        }

        return null;
    }
}
