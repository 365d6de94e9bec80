/*
 * Gives a host activity camera capture, gallery picking and cropping by launching system intents
 * through getActivity().startActivityForResult. The results therefore arrive in the activity's
 * onActivityResult under the caller's request code, not in this fragment. takePhoto stores the
 * target file in photoFile, onSaveInstanceState saves it under "photoFilePath" and
 * onActivityCreated restores it. This keeps getPhotoFile valid if the activity is recreated while
 * the camera is open. getImagePath turns a returned URI into a file path.
 */
package com.brateria.android.photo;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;

import com.brateria.android.toolkit.device.Logger;

import java.io.File;
import java.io.Serializable;

/**
 * 拍摄照片Fragment
 * 
 * 继承自Fragment类，使Activity具有某种特定的照片操作支持
 */
public class PhotoFragment extends Fragment {

	/** 照片文件路径 */
	protected File photoFile;

	/** 启用标识 */
	protected boolean enabled = false;

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * 获取照片文件。
	 */
	public File getPhotoFile() {
		return photoFile;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.error("SWPhotographFragment onActivityCreated");
		if (savedInstanceState != null) {
			Logger.debug("已保存照片信息");
			Serializable file = savedInstanceState.getSerializable("photoFilePath");
			if (file != null) {
				this.photoFile = (File) file;
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (this.photoFile != null) {
			Logger.info("保存照片信息！");
			outState.putSerializable("photoFilePath", this.photoFile);
		}
	}

	/**
	 * 使用拍照功能。
	 * 
	 * @param requestCode
	 *            - 结果请求码
	 */
	public void takePhoto(int requestCode) {
		// The millisecond-timestamp name makes each capture a new file in the external cache
		// directory; photoFile is replaced before the camera starts, so getPhotoFile refers to the
		// pending shot.
		photoFile = new File(getActivity().getExternalCacheDir(), createPhotoFileName());
		Logger.debug("photoFile path is : " + photoFile.getAbsolutePath());

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT asks the camera to write the full image to this file instead of returning
		// it in the result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		getActivity().startActivityForResult(intent, requestCode);
	}

	/**
	 * 使用拾取照片功能。
	 * 
	 * @param requestCode
	 *            - 结果请求码
	 */
	public void pickImage(int requestCode) {
		Intent intent = new Intent("android.intent.action.PICK", null);
		// The chosen image comes back as a content URI in the result data, which getImagePath can
		// resolve.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		getActivity().startActivityForResult(intent, requestCode);
	}

	/**
	 * 使用裁剪功能。
	 * 
	 * @param uri
	 *            - 待裁剪照片的URI地址
	 * @param r
	 *            - 照片宽高
	 * @param requestCode
	 *            - 结果请求码
	 */
	public void cropImage(Uri uri, int r, int requestCode) {
		Logger.error("修剪图片");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// The crop is fixed at 1:1 and r×r pixels, and return-data asks for the cropped bitmap in
		// the result extras.
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪切图片的宽高
		intent.putExtra("outputX", r);
		intent.putExtra("outputY", r);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		getActivity().startActivityForResult(intent, requestCode);
	}

	/**
	 * 使用裁剪功能。自定义横纵比。
	 * 
	 * @param uri
	 *            - 待裁剪照片的URI地址
	 * @param x
	 *            - 横比例
	 * @param y
	 *            - 纵比例
	 * @param requestCode
	 *            - 结果请求码
	 */
	public void cropImageWithAspect(Uri uri, int x, int y, int requestCode) {
		Logger.error("修剪图片");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// x and y serve as both the aspect ratio and the output size in pixels, so 300 and 200
		// request a 3:2 crop returned at 300×200.
		int aspectX = x, aspectY = y;
		Logger.info("aspectX is : " + aspectX + " ;aspectY is : " + aspectY);
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		// outputX,outputY 是剪切图片的宽高
		intent.putExtra("outputX", x);
		intent.putExtra("outputY", y);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		getActivity().startActivityForResult(intent, requestCode);
	}

	protected String createPhotoFileName() {
		return "IMG_" + System.currentTimeMillis() + ".jpg";
	}

	/**
	 * 获取图片的路径。
	 * 
	 * @param uri
	 *            - 资源标识
	 * @return 文件路径
	 */
	public String getImagePath(Uri uri) {
		String path = uri.getEncodedPath();
		Logger.info("path is : " + path);
		File file = new File(path);
		// When the URI's path already names an existing file, as with a file URI, it is returned
		// directly; otherwise the MediaStore DATA column is queried.
		if (file.isFile()) {
			return path;
		}
		// 取得图片真实地址
		String[] project = new String[] { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(getActivity(), uri, project, null, null, null);
		// loadInBackground runs the query synchronously on the calling thread, and the DATA value
		// of the first row is taken as the path.
		Cursor cursor = loader.loadInBackground();
		int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String filePath = cursor.getString(columnIndex);
		Logger.info("photo path is : " + filePath);
		cursor.close();
		return filePath;
	}
}
