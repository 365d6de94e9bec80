/*
 * Wraps a Picasso RequestCreator behind a small fluent API. Static factories start a request from
 * a URL, file or resource id; chained setters configure it and return the same object; into, fetch
 * or getBitmap finish it. One Picasso instance, built from the application held by AppHolder when
 * the class is first loaded, backs every request.
 */
package com.obveren.core.utils.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.torlenex.android.common.preferences.DevConfig;
import com.torlenex.android.common.util.AppHolder;

import java.io.File;
import java.io.IOException;

public class ImageRequest {
    /**
     * Built during class initialisation, so AppHolder must already hold the application when
     * ImageRequest is first used.
     */
    private static Picasso picasso = Picasso.with(AppHolder.getApp());

    public static ImageRequest loadUrl(String url) {
        // Null or empty input is replaced by a bare scheme before the DevConfig.serverUrl mapping,
        // so that mapping never sees null or an empty string.
        if (url == null || "".equals(url)) {
            url = "http://";
        }
        ImageRequest imageRequest = new ImageRequest();
        imageRequest.request = picasso.load(DevConfig.serverUrl(url));
        return imageRequest;
    }

    public static ImageRequest loadFile(File file) {
        ImageRequest imageRequest = new ImageRequest();
        imageRequest.request = picasso.load(file);
        return imageRequest;
    }

    public static ImageRequest loadResource(int resId) {
        ImageRequest imageRequest = new ImageRequest();
        imageRequest.request = picasso.load(resId);
        return imageRequest;
    }

    private RequestCreator request;

    /**
     * Private so that instances come only from the static factories, each of which sets request
     * before returning.
     */
    private ImageRequest() {

    }

    public void into(ImageView imageView) {
        request.into(imageView);
    }

    public void into(ImageView imageView, Callback callback) {
        request.into(imageView, callback);
    }

    public ImageRequest transform(final BitmapTransformer transformer) {
        // Adapts the caller's transformer to Picasso's Transformation interface; each call adds
        // one more transformation to the request.
        request.transform(new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                return transformer.transform(source);
            }

            @Override
            public String key() {
                // The key comes from the anonymous object's default identity-based toString, so
                // keys normally differ between transform calls even when they use the same
                // transformer.
                return this.toString();
            }
        });
        return this;
    }

    public void fetch(Callback callback) {
        request.fetch(callback);
    }

    public ImageRequest noFade() {
        request.noFade();
        return this;
    }

    public ImageRequest fit() {
        request.fit();
        return this;
    }

    public ImageRequest resize(int width, int height) {
        request.resize(width, height);
        return this;
    }

    public ImageRequest config(Bitmap.Config config) {
        request.config(config);
        return this;
    }

    /**
     * Picasso's get loads synchronously, blocking the calling thread, and Picasso rejects it on
     * the main thread.
     */
    public Bitmap getBitmap() throws IOException {
        return request.get();
    }

    public ImageRequest placeholder(int placeholderResId) {
        request.placeholder(placeholderResId);
        return this;
    }

    public ImageRequest error(int errorResId) {
        request.error(errorResId);
        return this;
    }

    public static void loadFileInto(File file, ImageView into) {
        loadFile(file).into(into);
    }

    public static void loadUrlInto(String url, ImageView into) {
        loadUrl(url).into(into);
    }

    public interface BitmapTransformer {
        Bitmap transform(Bitmap src);
    }
}
