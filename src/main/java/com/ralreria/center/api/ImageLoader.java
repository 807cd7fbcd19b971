/*
 * Wraps the Universal Image Loader singleton for the app's image views, and downloads single
 * images to external storage. Every display method first passes the URL through buildFullUrl, so
 * relative paths get the fixed base prepended. It then sets a scale type and attaches a listener
 * that puts a per-method fallback drawable in the background on failure or cancel. Several methods
 * store the full URL as the view's tag before loading and apply the finished bitmap only while the
 * tag still matches. downloadImage works on its own: it streams the response through HttpUtils
 * into a timestamped file and reports the outcome with a toast.
 */
package com.ralreria.center.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zhy.http.okhttp.callback.FileCallBack;

import com.ralreria.center.R;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.Md5Util;
import com.ralreria.center.util.ToastUtil;

import okhttp3.Call;

import java.io.File;

public class ImageLoader {


	private static final String TAG = ImageLoader.class.getName();
	
	/**
	 * Saves the image at url under the external storage root plus Md5Util.downloadDir, naming the
	 * file by the current time in milliseconds plus the URL's extension; the outcome is only shown
	 * as a toast, and no File is returned to the caller.
	 */
	public static void downloadImage(final Context context, String url) {
		int dotIndex = url.lastIndexOf(".");
		// The extension is kept only when the last dot comes after the last slash: for
		// .../pics/cat.png it is .png, while for host.name/pics/cat the only dot is in the host,
		// so the file gets no extension.
		String postfix = dotIndex > url.lastIndexOf("/") ? url.substring(dotIndex) : "";
		final String fileName = System.currentTimeMillis() + postfix;
		final String saveDir = Environment.getExternalStorageDirectory() + Md5Util.downloadDir;

		// FileCallBack writes the response body to saveDir/fileName, and its two callbacks show a
		// failure or success toast on the given context.
		HttpUtils.postAsync(url, new FileCallBack(saveDir, fileName) {
			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtil.showToast(context, "图片下载失败", Toast.LENGTH_SHORT);
			}

			@Override
			public void onResponse(File response, int id) {
				ToastUtil.showToast(context, "图片下载至:" + saveDir, Toast.LENGTH_SHORT);
			}
		});
	}
	



	/**
	 * 1.如果没有服务器域名则补全
	 */
	public static String buildFullUrl(String url) {
		// 检测url合法性
		if (url == null || "null".equals(url)) {

			// Both a real null and the literal string "null" yield null, which the loaders then
			// pass on to the image library as the URI.
			return null;
		}

		// Anything starting with http, including https, is treated as absolute and returned
		// unchanged; anything else, e.g. /img/a.png, gets the base prefixed, giving the base
		// followed by /img/a.png.
		if (!url.startsWith("http")) {
			String mzApiBaseUrl = "http://game.example";
			url = mzApiBaseUrl + url;
		}
		return url;

	}

	/**
	 * 加载图片并设置缩放类型
	 */
	public static void loadImageWithScaleType(Context context, String imageUrl, final ImageView imageView,
			ImageView.ScaleType scaleType) {

		imageUrl = buildFullUrl(imageUrl);
		LogUtil.log("当前图片url--->", imageUrl);

		imageView.setScaleType(scaleType);
		imageView.setTag(imageUrl);
		// 记录请求地址，加载完成时据此判断视图是否仍对应该图片
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, new ImageViewAware(imageView),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
						// Failure and cancellation set the fallback drawable as the view's
						// background, not as its image content.
						imageView.setBackgroundResource(R.drawable.mz_icon_default);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// A mismatch means this view has since been given another URL, so the
						// older bitmap is dropped rather than overwriting the newer request.
						if (imageUri.equals(imageView.getTag())) {
							imageView.setImageBitmap(loadedImage);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						imageView.setBackgroundResource(R.drawable.mz_icon_default);
					}
				});

	}

	/**
	 * 加载图片并设置缩放类型,不打印图片地址
	 */
	public static void loadImageWithScaleTypeQuiet(Context context, String imageUrl, final ImageView imageView,
			ImageView.ScaleType scaleType) {

		// Same flow as loadImageWithScaleType, but without logging the URL and with icon_nine as
		// the fallback background.
		imageUrl = buildFullUrl(imageUrl);

		imageView.setScaleType(scaleType);
		imageView.setTag(imageUrl);

		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, new ImageViewAware(imageView),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
						imageView.setBackgroundResource(R.drawable.icon_nine);

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (imageUri.equals(imageView.getTag())) {
							imageView.setImageBitmap(loadedImage);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						imageView.setBackgroundResource(R.drawable.icon_nine);
					}
				});

	}

	/**
	 * Only resolves the URL; scale type, tag and all callbacks are left to the caller's listener,
	 * so no tag check or fallback happens here.
	 */
	public static void loadImageWithListener(String imageUrl, ImageView imageView, ImageLoadingListener listener) {
		imageUrl = buildFullUrl(imageUrl);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, new ImageViewAware(imageView), listener);
	}

	/**
	 * FIT_XY loader that logs the URL and stores it as the tag, but its completion callback sets
	 * the bitmap whenever loading completes, without comparing against that tag.
	 */
	public static void loadImageFitXYLogged(Context context, String imageUrl, final ImageView imageView) {
		imageUrl = buildFullUrl(imageUrl);
		LogUtil.log(TAG, "图片：" + imageUrl);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setTag(imageUrl);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, new ImageViewAware(imageView),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
						imageView.setBackgroundResource(R.drawable.icon_20171228);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						imageView.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						imageView.setBackgroundResource(R.drawable.icon_20171228);
					}
				});
	}

	/**
	 * Neither sets nor checks a tag; the bitmap is applied on every completion, and
	 * mz_icon_default_qq is the fallback background.
	 */
	public static void loadImageFitCenter(String imageUrl, final ImageView imageView) {
		imageUrl = buildFullUrl(imageUrl);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, new ImageViewAware(imageView),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
						imageView.setBackgroundResource(R.drawable.mz_icon_default_qq);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						imageView.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						imageView.setBackgroundResource(R.drawable.mz_icon_default_qq);
					}
				});
	}

	/**
	 * 不做异常提示
	 */
	public static void loadImageFitCenterSimple(String imageUrl, final ImageView imageView) {
		// Failure leaves the view as it was, while cancellation still falls back to the
		// mz_icon_default background.
		imageUrl = buildFullUrl(imageUrl);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, new ImageViewAware(imageView),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						imageView.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						imageView.setBackgroundResource(R.drawable.mz_icon_default);
					}
				});
	}

	/**
	 * Behaves like loadImageWithScaleType fixed to FIT_XY without logging, with
	 * mz_default_change_background as the fallback.
	 */
	public static void loadImageFitXYTagged(Context context, String imageUrl, final ImageView imageView) {
		imageUrl = buildFullUrl(imageUrl);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setTag(imageUrl);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, new ImageViewAware(imageView),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
						imageView.setBackgroundResource(R.drawable.mz_default_change_background);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (imageUri.equals(imageView.getTag())) {
							imageView.setImageBitmap(loadedImage);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						imageView.setBackgroundResource(R.drawable.mz_default_change_background);
					}
				});
	}

	/**
	 * 加载默认或者指定的图片
	 */
	public static void loadImageOrDefault(String imageUrl, final ImageView imageView) {

		// The literal "null" skips loading and shows the default background at once; a real null
		// still goes through buildFullUrl and on to the image library.
		if ("null".equals(imageUrl)) {
			imageView.setBackgroundResource(R.drawable.mz_icon_default_qq);
			return;

		}

		// The second buildFullUrl pass changes nothing, because the first result already starts
		// with http or is null.
		imageUrl = buildFullUrl(buildFullUrl(imageUrl));

		imageView.setTag(imageUrl);

		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, new ImageViewAware(imageView),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
						imageView.setBackgroundResource(R.drawable.mz_icon_default_qq);

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (imageUri.equals(imageView.getTag())) {
							imageView.setImageBitmap(loadedImage);
						} else {
							// Unlike the other tag-checked loaders, here a stale completion also
							// resets the background to the default drawable.
							imageView.setBackgroundResource(R.drawable.mz_icon_default_qq);
						}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						imageView.setBackgroundResource(R.drawable.mz_icon_default_qq);
					}
				});

	}

}
