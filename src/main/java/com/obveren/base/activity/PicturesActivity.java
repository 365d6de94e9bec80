package com.obveren.base.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brateria.android.photo.PhotoFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user take a photo or choose one from the gallery (only the gallery when the camera is
 * not offered), optionally crops it square, and hands the picture as a file to the callback; the
 * callback's cancel method runs when the user backs out at any step.
 */
public class PicturesActivity extends FragmentActivity {

    public interface Callback {
        void onPicked(File file);

        void onCancel();
    }

    public interface PictureCallback {
        void onPicked(File file);

        void onCancel();
    }

    public interface OnPictureListener {
        void onPicked(File file);

        void onCancelled();
    }

    private static final String KEY_CAMERA = "camera";
    private static final String KEY_CROP = "crop";
    private static final String KEY_SIZE = "size";
    /** Side of the square crop when the caller gives none. */
    private static final int DEFAULT_CROP_SIZE = 400;
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CROP = 3;

    private static Callback pendingCallback;

    private PhotoFragment photoFragment;
    private Callback callback;

    /** Camera or gallery, not cropped. */
    public static void startPicker(Activity activity, boolean allowCamera, final PictureCallback callback) {
        start(activity, allowCamera, false, 0, new Callback() {
            @Override
            public void onPicked(File file) {
                callback.onPicked(file);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    public static void launch(Activity activity, boolean allowCamera, PictureCallback callback) {
        startPicker(activity, allowCamera, callback);
    }

    public static void choose(Activity activity, boolean needCamera, final OnPictureListener listener) {
        start(activity, needCamera, false, 0, new Callback() {
            @Override
            public void onPicked(File file) {
                listener.onPicked(file);
            }

            @Override
            public void onCancel() {
                listener.onCancelled();
            }
        });
    }

    /** Camera or gallery, cropped when crop is true. */
    public static void pick(Activity activity, boolean crop, Callback callback) {
        start(activity, true, crop, 0, callback);
    }

    /** Camera or gallery, cropped to a size x size square when crop is true. */
    public static void pickAndCrop(Activity activity, boolean crop, int size, Callback callback) {
        start(activity, true, crop, size, callback);
    }

    private static void start(Activity activity, boolean camera, boolean crop, int size, Callback callback) {
        pendingCallback = callback;
        Intent intent = new Intent(activity, PicturesActivity.class);
        intent.putExtra(KEY_CAMERA, camera);
        intent.putExtra(KEY_CROP, crop);
        intent.putExtra(KEY_SIZE, size);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = savedInstanceState == null
                ? pendingCallback : (Callback) getLastCustomNonConfigurationInstance();
        pendingCallback = null;
        if (savedInstanceState == null) {
            photoFragment = new PhotoFragment();
            getSupportFragmentManager().beginTransaction().add(photoFragment, "photo").commitNow();
            if (getIntent().getBooleanExtra(KEY_CAMERA, false)) {
                new AlertDialog.Builder(this)
                        .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    photoFragment.takePhoto(REQUEST_CAMERA);
                                } else {
                                    photoFragment.pickImage(REQUEST_GALLERY);
                                }
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                cancel();
                            }
                        })
                        .show();
            } else {
                photoFragment.pickImage(REQUEST_GALLERY);
            }
        } else {
            photoFragment = (PhotoFragment) getSupportFragmentManager().findFragmentByTag("photo");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            cancel();
            return;
        }
        try {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    picked(photoFragment.getPhotoFile());
                    break;
                case REQUEST_GALLERY:
                    picked(copyToFile(data.getData()));
                    break;
                case REQUEST_CROP:
                    Bitmap bitmap = data.getParcelableExtra("data");
                    File file = newFile();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } finally {
                        out.close();
                    }
                    deliver(file);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            cancel();
        }
    }

    private void picked(File file) {
        if (getIntent().getBooleanExtra(KEY_CROP, false)) {
            int size = getIntent().getIntExtra(KEY_SIZE, 0);
            photoFragment.cropImage(Uri.fromFile(file), size > 0 ? size : DEFAULT_CROP_SIZE, REQUEST_CROP);
        } else {
            deliver(file);
        }
    }

    private File copyToFile(Uri uri) throws Exception {
        File file = newFile();
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    private File newFile() {
        File dir = new File(getCacheDir(), "pictures");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    private void deliver(File file) {
        Callback c = callback;
        callback = null;
        finish();
        if (c != null) c.onPicked(file);
    }

    private void cancel() {
        Callback c = callback;
        callback = null;
        finish();
        if (c != null) c.onCancel();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return callback;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
