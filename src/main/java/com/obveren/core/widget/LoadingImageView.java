/*
 * An ImgView that paints a spinning progress bitmap instead of the image while none is available,
 * and runs each click 200 ms late while ignoring taps in that window. The spinner advances its
 * rotation on every draw and requests another draw, so it keeps turning for as long as onDraw
 * takes the spinner branch.
 */
package com.obveren.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.obveren.core.R;
import com.torlenex.android.common.util.DensityUtil;
import com.obveren.core.widget.img.ImgView;

public class LoadingImageView extends ImgView {

    public LoadingImageView(Context context) {
        super(context);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Black with alpha 1, painted under the spinner.
     */
    private int backgroundColor = 0x01000000;


    @Override
    protected void onDraw(Canvas canvas) {
        // The spinner shows when there is neither an image source nor a drawable, or when a source
        // is set but its loaded bitmap is missing or recycled.
        if (imageSource == null && getDrawable() == null) {
            drawSpinner(canvas);
        } else if (imageSource != null && (loadedBitmap == null ||
                loadedBitmap.isRecycled())) {
            drawSpinner(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public boolean performClick() {
        // Clicking stays off until the delayed click runs, so further taps within the 200 ms do
        // not trigger another click.
        setClickable(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setClickable(true);
                LoadingImageView.super.performClick();
            }
        }, 200);
        // Reports the click as handled at once, although the click listeners run only after the
        // delay.
        return true;
    }

    private void drawSpinner(Canvas canvas) {
        if (spinnerBitmap == null) {
            // Decoded once into a static field that every instance shares.
            spinnerBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.core_progress);
        }

        // Scales the bitmap to spinnerSize pixels wide; 20 dp at density 3 is 60 px, so a 120 px
        // bitmap gets scale 0.5.
        float scale = spinnerSize / spinnerBitmap.getWidth();
        int marginLeft = (getWidth() - spinnerBitmap.getWidth()) / 2;
        int marginTop = (getHeight() - spinnerBitmap.getHeight()) / 2;

        canvas.drawColor(backgroundColor);                                   //bg
        // Rotation and scale both pivot on the view's centre, where the bitmap is placed, so it
        // spins and shrinks in place.
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);           //+rotate
        canvas.scale(scale, scale, getWidth() / 2, getHeight() / 2);        //+scale
        canvas.drawBitmap(spinnerBitmap, marginLeft, marginTop, null);

        // Three degrees per frame; postInvalidate schedules the next frame.
        rotation += 3;
        postInvalidate();
    }

    private float spinnerSize = DensityUtil.dpToPx(20.0F);
    private float rotation;
    private static Bitmap spinnerBitmap;
}
