package com.ralreria.center.games;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import com.ralreria.center.TestServer;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.DatabaseHelper;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.service.DownloadService;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Shared steps of the games tests: fresh app state, wifi, a game as the server lists it, the download service. */
final class Games {

	private Games() {
	}

	/** Starts the server and clears the download state and drops earlier tests' screens; external storage is the folder the service writes to. */
	static Application reset() throws Exception {
		TestServer.start();
		DatabaseHelper.instance = null;
		MzApplication.downloadTasks.clear();
		MzApplication.downloadedTasks.clear();
		MzApplication.installedGames.clear();
		MzApplication.flagS = false;
		MzApplication.flagX = false;
		DownloadService.receiverRegistered = false;
		dropScreens();
		File dir = new File(DownloadService.downloadPath);
		dir.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().toPath());
		return RuntimeEnvironment.getApplication();
	}

	/** Gives the app a new event bus, so screens of an earlier test no longer receive its events. */
	static void dropScreens() throws Exception {
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	static void wifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The row at index i of a list as laid out on screen. */
	static View row(ListView list, int i) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 480, list.getMeasuredHeight());
		return list.getChildAt(i);
	}

	static AppGame game(int appId) throws Exception {
		String answer = new String(TestServer.get("/api2/app/detail?appId=" + appId), "UTF-8");
		return new AppGame(new JSONObject(answer).getJSONObject("rows"));
	}

	/** Hands the intents the app sent to the download service to it, as the system would, until none is left. */
	static ServiceController<DownloadService> runService(ServiceController<DownloadService> service) {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			service = service == null ? Robolectric.buildService(DownloadService.class, intent).create()
					: service.withIntent(intent);
			service.startCommand(0, 1);
		}
		return service;
	}

	/** The texts a view shows, lists laid out first. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof RecyclerView || view instanceof ListView) {
			ViewGroup list = (ViewGroup) view;
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 2000);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** The first view of the given type under root. */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
