package com.obveren.core.widget.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obveren.core.utils.image.ImageRequest;
import com.squareup.picasso.Callback;

/**
 * Image view that loads a URL into itself and keeps the loaded bitmap, so subclasses can tell
 * "source set, still loading" (imageSource set, loadedBitmap null) from "loaded".
 */
public class ImgView extends ImageView {

    protected Object imageSource;
    protected Bitmap loadedBitmap;

    public ImgView(Context context) {
        super(context);
    }

    public ImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Loads the image at url into this view; with fade false it appears without the fade-in.
     */
    public void loadImage(final String url, boolean fade) {
        // Recorded before loading, so the callback of an older, slower load can tell it is stale.
        imageSource = url;
        // Cleared at once, so the previous image's bitmap is not taken as loaded for the new url.
        loadedBitmap = null;
        invalidate();
        ImageRequest request = ImageRequest.loadUrl(url);
        if (!fade) {
            request.noFade();
        }
        request.into(this, new Callback() {
            @Override
            public void onSuccess() {
                // Only the latest url may fill loadedBitmap; a late callback for an earlier url
                // changes nothing.
                if (url.equals(imageSource)) {
                    Drawable drawable = getDrawable();
                    // Any other drawable type leaves loadedBitmap null, which looks like still
                    // loading.
                    if (drawable instanceof BitmapDrawable) {
                        loadedBitmap = ((BitmapDrawable) drawable).getBitmap();
                    }
                    invalidate();
                }
            }

            @Override
            public void onError() {
            }
        });
    }
}
