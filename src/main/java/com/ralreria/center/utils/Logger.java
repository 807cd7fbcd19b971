/*
 * Provides logging entry points with empty bodies, so each call elsewhere does nothing.
 */
package com.ralreria.center.utils;

public class Logger {

    // 日志输出已关闭，不做任何处理
    public static void logDebug(String message, String content) {
    }

    // 日志输出已关闭，不做任何处理
    public static void logInfo( String message, String content) {
    }

}
