/*
 * Writes bitmaps as JPEG files into SAVE_DIR, and decodes image files with power-of-two
 * subsampling for BitmapCache and PhotoItem.
 */
package com.ralreria.center.utils.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves pictures as JPEG files under the external storage folder "formats" and decodes image
 * files at a reduced size.
 */
public class PhotoSaver {

    /**
     * Resolved once, when the class loads, from the external storage root.
     */
    public static final String SAVE_DIR = Environment.getExternalStorageDirectory() + "/formats/";

    public static void saveBitmap(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return;
        }
        File dir = new File(SAVE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            // The file name is name plus ".JPEG", an existing file is overwritten, and quality is
            // 90. Write errors are only printed, and the stream is closed in finally.
            out = new FileOutputStream(new File(dir, name + ".JPEG"));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static Bitmap decodeScaled(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until both sides fit: 4000x3000 with maxSide 256 gives 16, which
        // decodes to 250x187. An unreadable file leaves the sizes at -1, so the sample stays 1 and
        // the second decode returns null.
        while (options.outWidth / sample > maxSide || options.outHeight / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
