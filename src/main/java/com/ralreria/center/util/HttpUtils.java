/*
 * Sends HTTP requests, either asynchronously through OkHttpUtils with a callback or synchronously
 * as a raw POST over URLConnection. Every method first passes its URL through serverUrl, so
 * setting the server.url system property sends all requests to another server while keeping each
 * path and query.
 */
package com.ralreria.center.util;

import com.ralreria.center.common.AppConstants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class HttpUtils {
	private final static String TAG = HttpUtils.class.getName();

	/**
	 * With the system property server.url set (e.g. http://127.0.0.1:8090), a URL written in the
	 * code goes to that server with the same path and query; unset, the URL is returned unchanged.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("server.url");
		if (server == null || server.isEmpty() || url == null || !url.contains("://")) {
			return url;
		}
		int path = url.indexOf("://") + 3;
		while (path < url.length() && "/?#".indexOf(url.charAt(path)) < 0) {
			path++;
		}
		// Trailing slashes on the server value are stripped to avoid a double slash; a URL with no
		// path yields just the server.
		return server.replaceAll("/+$", "") + url.substring(path);
	}

	public static void postAsync(final String url, Callback callback) {
		OkHttpUtils.post().url(serverUrl(url)).build().execute(callback);
	}

	public static RequestCall postForm(final String url,
										 Map<String, String> params, Callback callback) {
		RequestCall builder = OkHttpUtils
				.post().url(serverUrl(url)).params(params).build();
		builder.execute(callback);
		// Returned after execute has already started it, so the caller keeps a handle on the
		// running request.
		return builder;
	}

	public static RequestCall getForm(final String url,
										Map<String, String> params,
										Callback callback) {
		RequestCall builder = OkHttpUtils
				.get().url(serverUrl(url)).params(params).build();
		builder.execute(callback);
		return builder;
	}

	/**
	 * Blocks the calling thread until the whole response is read; lines are joined without their
	 * line breaks, and any failure yields "".
	 */
	public static String postRaw(final String url, final String postdata) {
		String result = "";
		PrintWriter out = null;
		BufferedReader in = null;
		try {
			URL realUrl = new URL(serverUrl(url));
			// 打开和URL之间的连接
			URLConnection conn = realUrl.openConnection();
			// 设置通用的请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			// 发送POST请求必须设置如下两行
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// 获取URLConnection对象对应的输出流
			out = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "utf-8"));
			// 发送请求参数
			out.print(postdata);
			// flush输出流的缓冲
			out.flush();
			// 定义BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				result += line;
			}
			LogUtil.log(AppConstants.appName, "result：" + result);
		} catch (Exception e) {
			LogUtil.log(TAG + "发送POST请求出现异常！", e.toString());
			e.printStackTrace();
			result = "";
		}
		// 使用finally块来关闭输出流、输入流
		finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}
}
