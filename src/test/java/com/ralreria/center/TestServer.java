package com.ralreria.center;

import java.io.File;
import java.io.IOException;

import server.GameServer;

/**
 * Starts stubs/server once in this JVM and points the app at it through the server.url setting.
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
}
