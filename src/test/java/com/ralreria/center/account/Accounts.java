package com.ralreria.center.account;

import com.ralreria.center.TestServer;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.DatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/** Fresh accounts on stubs/server, so that no test changes the seeded ones others log in with. */
public final class Accounts {

	public static final String PASSWORD = "pass123";
	private static final AtomicInteger COUNT = new AtomicInteger();

	private Accounts() {
	}

	/** A new name that no account has yet: letters and digits, 6 to 15 characters. */
	static String newName() {
		return String.format("ac%06d%d", System.currentTimeMillis() % 1000000, COUNT.incrementAndGet());
	}

	/** A phone number that no account has bound yet. */
	static String newPhone() {
		return "139" + String.format("%08d", (System.nanoTime() / 1000 + COUNT.incrementAndGet()) % 100000000);
	}

	/** Registers a new account with {@link #PASSWORD} on the server and returns its name. */
	public static String register() throws Exception {
		String name = newName();
		JSONObject answer = new JSONObject(new String(TestServer.get("/api2/user/reg?login_account=" + name + "&password=" + PASSWORD), StandardCharsets.UTF_8));
		if (!answer.optBoolean("ret")) throw new AssertionError("reg " + name + ": " + answer);
		return name;
	}

	/** Starts the server with nobody logged in and an empty database; registers a new account, returns its name. */
	static String freshAccount() throws Exception {
		TestServer.start();
		DatabaseHelper.instance = null;
		MzApplication.flagS = false;
		return register();
	}

	/** Binds the phone to the account through the server's SMS code, as the bind screens do. */
	static void bindPhone(String name, String phone) throws Exception {
		JSONObject sent = new JSONObject(call("/sdk/IdentifyServlet",
				new JSONObject().put("userName", name).put("psd", PASSWORD).put("phoneNum", phone).toString()));
		String sms = TestServer.sms(phone);
		call("/sdk/IdentifyServlet2", new JSONObject().put("addDate", sent.optString("addDate"))
				.put("addTime", sent.optString("addTime")).put("identiCode", sms.substring(sms.length() - 6)).toString());
	}

	private static String call(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("server.url") + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
		}
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}
}
