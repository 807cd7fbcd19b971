package com.ralreria.center.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.ralreria.center.TestServer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Waits for what the customer-service screens ask of the server. */
final class Screens {

	private Screens() {
	}

	/** Runs the main looper until no request of the app is under way and its answers are handled. */
	static void settle() throws InterruptedException {
		TestServer.waitFor(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A small JPEG picture in the app's cache folder, as a camera or the album leaves one. */
	static File picture(Context context, String name) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(0x30, 0x90, 0xE0));
		File file = new File(context.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}
}
