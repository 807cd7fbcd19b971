package com.ralreria.center.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** What the customer-service screens are given to send. */
final class Screens {

	private Screens() {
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
