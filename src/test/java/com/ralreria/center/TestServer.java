package com.ralreria.center;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.ralreria.center.activity.LoginActivity;
import com.ralreria.center.data.DatabaseHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import server.GameServer;

/**
 * Starts stubs/server once in this JVM and points the app at it through the server.url setting;
 * waits for the app's answers, which reach the paused main looper from other threads.
 */
public final class TestServer {

	private static GameServer server;
	private static GameServer extra;
	private static GameServer current;
	private static final List<String> LOG = new ArrayList<>();

	static {
		System.setOut(new PrintStream(System.out, true) {
			@Override
			public void println(String line) {
				synchronized (LOG) {
					LOG.add(line);
				}
				super.println(line);
			}
		});
	}

	private TestServer() {
	}

	public static synchronized String start() throws IOException {
		if (server == null) {
			server = GameServer.start(0, new File("stubs/server/data.json"));
		}
		current = server;
		System.setProperty("server.url", "http://127.0.0.1:" + server.port());
		return System.getProperty("server.url");
	}

	/** Starts another server whose data has the text seed replaced, and points the app at it until the next start(). */
	public static synchronized String startWith(String seed, String replacement) throws IOException {
		File data = File.createTempFile("data", ".json");
		data.deleteOnExit();
		String text = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
		Files.write(data.toPath(), text.replace(seed, replacement).getBytes(StandardCharsets.UTF_8));
		if (extra != null) {
			extra.stop();
		}
		extra = GameServer.start(0, data);
		current = extra;
		System.setProperty("server.url", "http://127.0.0.1:" + extra.port());
		return System.getProperty("server.url");
	}

	/** The text of the last SMS that the server wrote to its log for the phone number, or null. */
	public static String sms(String phone) {
		String mark = "SMS to " + phone + ": ";
		String line = logged(mark);
		return line == null ? null : line.substring(line.indexOf(mark) + mark.length());
	}

	/** The last line of the server's log that holds the mark (e.g. "user/newLogin"), or null. */
	public static String logged(String mark) {
		synchronized (LOG) {
			for (int i = LOG.size() - 1; i >= 0; i--) {
				if (LOG.get(i).contains(mark)) return LOG.get(i);
			}
		}
		return null;
	}

	/** The records of one kind (a list of data.json, e.g. "orders") on the server the app talks to now. */
	public static List<Map<String, Object>> records(String kind) {
		return current.list(kind);
	}

	/** The body of a GET of the path on the server the app talks to now (started if none is), or of a full URL. */
	public static byte[] get(String path) throws IOException {
		String base = current == null ? start() : "http://127.0.0.1:" + current.port();
		try (InputStream in = new URL(path.startsWith("http") ? path : base + path).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Plays through the view's client a page that loads, a picture on it that fails afterwards, and the next page. */
	public static void pictureFailsBetweenTwoPages(WebView view, String url) {
		WebViewClient client = shadowOf(view).getWebViewClient();
		client.onPageStarted(view, url, null);
		client.onPageFinished(view, url);
		client.onReceivedError(view, (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
				new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> false), null);
		client.onPageStarted(view, url, null);
		client.onPageFinished(view, url);
	}

	/** Runs the main looper until the condition holds or 30 s have passed; returns the condition. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.getAsBoolean();
	}

	/** Runs the main looper until no request of the app is under way and its answers are handled. */
	public static void settle() throws InterruptedException {
		if (!waitFor(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0)) {
			throw new AssertionError("the app's requests did not finish");
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts the server and logs in from LoginActivity as a user would (seeded accounts: player1 /
	 * 123456, player2 / abcdef), leaving the app logged in; the database starts empty.
	 */
	public static LoginActivity logIn(String account, String password) throws Exception {
		start();
		return logInHere(account, password);
	}

	/** As logIn, on a server of its own started from the seeded data, so no other test's changes show. */
	public static LoginActivity logInFresh(String account, String password) throws Exception {
		startWith("", "");
		return logInHere(account, password);
	}

	/** As logIn, on the server the app talks to now. */
	public static LoginActivity logInHere(String account, String password) throws Exception {
		DatabaseHelper.instance = null;
		final LoginActivity activity = tapLogin(account, password);
		if (!waitFor(() -> activity.isFinishing())) {
			throw new AssertionError("login of " + account + " did not finish");
		}
		return activity;
	}

	/** Opens LoginActivity, types the account and password and taps log in, without waiting for the answer. */
	public static LoginActivity tapLogin(String account, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_input_account)).setText(account);
		((EditText) activity.findViewById(R.id.et_input_password)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
		return activity;
	}
}
