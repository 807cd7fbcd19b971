/*
 * Starts the system image crop screen for a URI and asks for a square crop returned as in-memory
 * data; the result comes back through the activity's onActivityResult with the given request code.
 * If no app handles the crop action, the user sees a toast instead.
 */
package com.ralreria.center.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 调用系统裁剪，结果以"data"返回
 */
public class ImageCropper {

	public static void crop(Activity activity, Uri uri, int width, int height, int requestCode, String name) {
		// Implicit action, so whichever installed app answers it does the cropping.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Aspect is always 1:1, so width and height only set the output size, not the crop shape.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		// Asks for the cropped bitmap in the result Intent instead of a file.
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("title", name);
		// The crop app needs read access to a content URI it did not create.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showToast(activity, "无法裁剪图片", Toast.LENGTH_SHORT);
		}
	}
}
