package com.ralreria.center.util;

public class LogUtil {

	// Logging is disabled: both methods do nothing.
	public static void log(String tag, String string) {
	}
	public static void logError(String tag, String string) {
	}
}
