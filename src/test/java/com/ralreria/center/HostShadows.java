package com.ralreria.center;

import android.app.DownloadManager;
import android.os.Environment;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Where Robolectric's own stand-ins of the framework differ from a device running this app
 * (src/test/resources/robolectric.properties names them).
 */
public final class HostShadows {

	private HostShadows() {
	}

	/**
	 * The framework's own TabHost: the default shadow keeps the tabs in a list of its own and never
	 * adds their indicators to the TabWidget, which MainActivity reads.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** The framework's own TabSpec, which the real TabHost needs. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * The app targets SDK 23, so on a device it keeps legacy external storage and may download into
	 * a folder of its own there, under external storage as a device puts it; the default shadow
	 * allows only the standard folders.
	 */
	@Implements(DownloadManager.Request.class)
	public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
		@RealObject
		private DownloadManager.Request request;

		@Implementation
		@Override
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			java.io.File dir = new java.io.File(Environment.getExternalStorageDirectory(), dirType);
			dir.mkdirs();
			setDestinationFromBase(dir, subPath);
			return request;
		}
	}
}
