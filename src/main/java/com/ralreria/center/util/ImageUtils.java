/*
 * Converts images between forms for display and upload. encodeImage turns a local file into a
 * Base64 JPEG string, and readBitmap loads a bitmap from a content Uri. getBitmapSize shrinks a
 * bitmap's dimensions for display, and convertDrawable renders any Drawable into a Bitmap, with
 * getBitmapConfig choosing the pixel format. The methods are static and share no state, so they
 * can be called in any order.
 */
package com.ralreria.center.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.ralreria.center.model.Size;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ImageUtils {
	/**
	 * Upper limit, in pixels, for the longer side of the size that getBitmapSize returns.
	 */
	private static final int MAX_SHOW_SIZE = 400;

	/**
	 * 本地图片转为Base64字符串，失败时返回""
	 */
	public static String encodeImage(String path) {
		// A missing path and an undecodable file both give "" rather than null, so callers can
		// send the result without a null check.
		if (path == null || !new File(path).exists()) {
			return "";
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The image is re-encoded as JPEG at quality 100 whatever its original format, and
		// Base64.DEFAULT puts line breaks into the encoded text.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	public static Bitmap readBitmap(Context context, Uri uri) throws IOException {
		return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
	}

	/**
	 * 图片显示尺寸，较长边不超过MAX_SHOW_SIZE
	 */
	public static Size getBitmapSize(Bitmap bitmap) {
		Size size = new Size();
		// A null bitmap yields a Size exactly as its constructor leaves it.
		if (bitmap == null) {
			return size;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int longer = Math.max(width, height);
		// Both sides are scaled by the same factor using integer division, so 1000x600 becomes
		// 400x240. Images whose longer side is 400 or less keep their size.
		if (longer > MAX_SHOW_SIZE) {
			width = width * MAX_SHOW_SIZE / longer;
			height = height * MAX_SHOW_SIZE / longer;
		}
		size.setWidth(width);
		size.setHeight(height);
		return size;
	}

	public static Bitmap convertDrawable(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1 and get 1 pixel instead, because
		// createBitmap needs positive dimensions.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, getBitmapConfig(drawable));
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	public static Bitmap.Config getBitmapConfig(Drawable drawable) {
		// A drawable that is not fully opaque needs the alpha channel of ARGB_8888, while an
		// opaque one uses the smaller RGB_565.
		return drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
	}
}
