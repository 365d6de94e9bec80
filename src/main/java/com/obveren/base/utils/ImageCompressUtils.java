package com.obveren.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obveren.core.utils.FileUtils;
import com.obveren.core.utils.exception.ExceptionLogger;

import java.io.File;
import java.io.FileOutputStream;

public class ImageCompressUtils {

    /**
     * Writes a JPEG copy of the image, scaled down (by powers of two) until it has at most
     * maxPixels pixels, at the given JPEG quality. Returns the source itself when it cannot be
     * decoded or written.
     */
    public static File compress(File source, int quality, int maxPixels) {
        // First pass reads only the size: with inJustDecodeBounds the decode fills outWidth and
        // outHeight and allocates no pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), bounds);
        int sample = 1;
        // The long cast keeps large images from overflowing int. Example: 4000x3000 is 12,000,000
        // pixels; with maxPixels 3,000,000, sample 2 gives 2000x1500 = 3,000,000, which is not
        // above the limit, so sample stays 2.
        while ((long) (bounds.outWidth / sample) * (bounds.outHeight / sample) > maxPixels) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            return source;
        }
        // Only maxPixels and the source name pick the file, so the same pair overwrites the
        // earlier result.
        File target = FileUtils.getCacheFileByName("compress-" + maxPixels + "-" + source.getName() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(target);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                out.close();
            }
            return target;
        } catch (Exception e) {
            ExceptionLogger.log(e);
            return source;
        } finally {
            // Runs on success and on failure; the bitmap is only needed until it is written.
            bitmap.recycle();
        }
    }
}
