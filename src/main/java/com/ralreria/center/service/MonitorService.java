/*
 * Bound service whose LocalBinder has no methods. Binding to it only gives clients a handle and
 * keeps it running while they stay bound.
 */
package com.ralreria.center.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class MonitorService extends Service {
	private LocalBinder binder = new LocalBinder();
	public class LocalBinder extends Binder {
	}
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
