package com.obveren.support.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.obveren.base.R;
import com.obveren.support.zxing.decoding.DecodeCallback;

import java.util.EnumMap;
import java.util.Map;

/**
 * Camera code scanner: shows the camera preview and decodes preview frames (QR and the other
 * ZXing formats) one at a time until a code is found; the code goes to handleDecode, which
 * subclasses override (handleDecode = onCodeScanned). Scanning stops after a code; restartScan
 * decodes again, resumeScan restarts a stopped preview. A frame can also be handed in directly
 * (decodeFrame for camera NV21 data, decodeBitmap for a picture). Without a camera the screen
 * says so and stays open.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, DecodeCallback, Camera.PreviewCallback {

    /**
     * A single reader serves every frame; it is reset after each decode.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * True until a code is read. False stops requesting frames, and onDecodeSuccess drops further
     * results.
     */
    private boolean scanning = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxing_capture);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER gives up speed to find codes in harder frames.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        SurfaceView preview = (SurfaceView) findViewById(R.id.zxing_preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera after onPause closed it while the surface stayed. Before the surface
        // exists, surfaceCreated opens it instead.
        if (surfaceHolder != null && camera == null) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing in onPause lets other apps use the camera while this screen is not in front.
        closeCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // The camera may already be open from onResume.
        if (camera == null) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // The camera is released because its preview display is gone.
        closeCamera();
    }

    private void openCamera() {
        try {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none.
            camera = Camera.open();
            if (camera == null) {
                throw new IllegalStateException("no camera");
            }
            // Only the on-screen preview is rotated for portrait; the frame data handed to
            // onPreviewFrame is not.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            // Asks for the first frame; after that, each failed decode asks for the next one.
            requestFrame();
        } catch (Exception e) {
            // Any failure here, a missing permission included, leaves camera null and keeps the
            // screen open with a message.
            closeCamera();
            Toast.makeText(this, "无法打开相机，请检查相机权限", Toast.LENGTH_SHORT).show();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            try {
                // The callback is cleared first, so no frame arrives for a camera that is being
                // released.
                camera.setOneShotPreviewCallback(null);
                camera.stopPreview();
            } catch (Exception ignore) {
            }
            // Reached even if stopping the preview threw.
            camera.release();
            camera = null;
        }
    }

    private void requestFrame() {
        if (camera != null && scanning) {
            // One-shot: each request delivers a single frame, so at most one frame waits for
            // decoding at a time.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames come at the preview size, not the view size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        decodeFrame(data, size.width, size.height);
    }

    /** Decodes one camera frame (NV21: its first width x height bytes are the luminance). */
    public void decodeFrame(byte[] data, int width, int height) {
        // The crop is the whole frame and it is not mirrored: a 640x480 frame uses its first
        // 307200 bytes.
        decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
    }

    /** Decodes a picture. */
    public void decodeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 1000x800 picture needs 800000 ints, about 3.2 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        decode(new RGBLuminanceSource(width, height, pixels));
    }

    private void decode(LuminanceSource source) {
        Result result;
        try {
            // A frame without a readable code throws, and that counts as a failed decode.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            result = null;
        } finally {
            // Reset whether or not decoding succeeded, so one frame's state does not carry into
            // the next.
            reader.reset();
        }
        if (result != null) {
            onDecodeSuccess(result);
        } else {
            // A failed decodeBitmap also asks the camera for its next frame.
            onDecodeFailed();
        }
    }

    @Override
    public void onDecodeSuccess(Result result) {
        // A result that arrives after scanning stopped, e.g. from decodeBitmap, is dropped, so
        // handleDecode runs once per scan.
        if (!scanning) {
            return;
        }
        // Cleared before handleDecode, so a subclass can call restartScan from inside it.
        scanning = false;
        handleDecode(result);
    }

    @Override
    public void onDecodeFailed() {
        // Asks for another frame only while scanning and with the camera open.
        requestFrame();
    }

    /** A code was read; scanning is stopped until restartScan. */
    protected void handleDecode(Result result) {
        onCodeScanned(result);
    }

    protected void onCodeScanned(Result result) {
    }

    /** Decodes frames again. */
    protected void restartScan() {
        scanning = true;
        // Needed because no frame request is pending once a code has been read.
        requestFrame();
    }

    /** Shows the preview again after it was stopped. */
    protected void resumeScan() {
        // Does not request frames; that needs restartScan. Errors from startPreview are ignored,
        // and the preview then stays stopped.
        if (camera != null) {
            try {
                camera.startPreview();
            } catch (Exception ignore) {
            }
        } else if (surfaceHolder != null) {
            openCamera();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
