/*
 * Key-value cache that stores each Java-serialized value in its own file under the app cache
 * directory, with the file name derived from the key. A single shared instance is handed out by
 * get, and all reads, writes and clearing are synchronized on it.
 */
package com.ralreria.center.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;

/**
 * 以文件形式保存在应用缓存目录"ACache"下的键值缓存
 */
public class CacheManager {
	private static CacheManager instance;
	private final File cacheDir;

	private CacheManager(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * The instance is rebuilt when the resolved cache directory differs from the stored one,
	 * otherwise reused.
	 */
	public static synchronized CacheManager get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		if (instance == null || !instance.cacheDir.equals(dir)) {
			instance = new CacheManager(dir);
		}
		return instance;
	}

	/**
	 * URL-encoding turns any key into a valid file name, so "a/b" becomes "a%2Fb" rather than a
	 * subdirectory path.
	 */
	private File fileOf(String key) {
		String name;
		try {
			name = URLEncoder.encode(key, "UTF-8");
		} catch (IOException e) {
			name = String.valueOf(key.hashCode());
		}
		return new File(cacheDir, name);
	}

	public synchronized void put(String key, Serializable value) {
		// The directory is created lazily on first write, since clear and reads do not need it.
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		File file = fileOf(key);
		// Putting null deletes the entry rather than storing a null object.
		if (value == null) {
			file.delete();
			return;
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(value);
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write may leave a partial file, so it is deleted rather than left for a
			// later read.
			file.delete();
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

	/**
	 * Returns null for a missing entry, an unreadable file, or a stored class that cannot be
	 * loaded, so callers cannot tell these apart.
	 */
	public synchronized Object getAsObject(String key) {
		File file = fileOf(key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deletes each file directly inside the cache directory; put creates only plain files there.
	 */
	public synchronized void clear() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
