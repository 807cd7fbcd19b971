/*
 * Drives the app from its launcher entry as a device would, one activity at a time. Each launch is
 * fully set up, then the loop keeps idling the main looper and checks whether the current activity
 * asked to start another. That next intent is launched in its place, so only the newest activity
 * is watched. Reaching the activity named MainActivity ends the run, and passing WAIT_MILLIS fails
 * it.
 */
package com.ralreria.center;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): starts stubs/server, then the launcher activity that the manifest
 * names, lets the main looper run until the splash hands over, prints each screen it reaches with its
 * visible texts (the splash as it hands over), and stops at the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private static final long WAIT_MILLIS = 15000;

	@Test
	public void start() throws Exception {
		// The server must be running and server.url set before the first activity starts making
		// requests.
		System.out.println("server: " + TestServer.start());
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = launch(intent);
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		while (System.currentTimeMillis() < end) {
			// Real time passes so answers from other threads can arrive before the looper is
			// idled.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			// Each started intent is taken only once; the earlier activity is printed before the
			// next one replaces it.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				print(activity);
				activity = launch(next);
				if (activity.getClass().getSimpleName().equals("MainActivity")) {
					print(activity);
					return;
				}
			}
		}
		print(activity);
		throw new AssertionError("the main screen was not reached within " + WAIT_MILLIS / 1000 + " s");
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void print(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts);
	}

	private static void collect(View view, List<String> texts) {
		// An invisible or gone view hides its whole subtree, so none of its texts are listed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
