package com.ralreria.center;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.ralreria.center.activity.LoginActivity;
import com.ralreria.center.data.DatabaseHelper;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import server.GameServer;

/**
 * Starts stubs/server once in this JVM and points the app at it through the server.url setting;
 * waits for the app's answers, which reach the paused main looper from other threads.
 */
public final class TestServer {

	private static GameServer server;

	private TestServer() {
	}

	public static synchronized String start() throws IOException {
		if (server == null) {
			server = GameServer.start(0, new File("stubs/server/data.json"));
			System.setProperty("server.url", "http://127.0.0.1:" + server.port());
		}
		return System.getProperty("server.url");
	}

	/** Runs the main looper until the condition holds or 10 s have passed; returns the condition. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.getAsBoolean();
	}

	/**
	 * Starts the server and logs in from LoginActivity as a user would (seeded accounts: player1 /
	 * 123456, player2 / abcdef), leaving the app logged in; the database starts empty.
	 */
	public static LoginActivity logIn(String account, String password) throws Exception {
		start();
		DatabaseHelper.instance = null;
		final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_input_account)).setText(account);
		((EditText) activity.findViewById(R.id.et_input_password)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
		if (!waitFor(() -> activity.isFinishing())) {
			throw new AssertionError("login of " + account + " did not finish");
		}
		return activity;
	}
}
