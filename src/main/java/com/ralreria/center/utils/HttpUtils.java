/*
 * Offers two request paths. httpGet, httpPost and httpGetAsync chain calls on the com.d.a.a types.
 * They differ only in whether d() or e() starts the chain and whether params are passed, and each
 * then registers the caller's callback on the resulting handle with b. sendPost instead writes the
 * body over a plain URLConnection on the calling thread and returns the response text.
 */
package com.ralreria.center.utils;

import com.ralreria.center.common.AppConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class HttpUtils {
    private static final String TAG = HttpUtils.class.getName();

    public static com.d.a.a.c.e httpGet(String url, Map<String, String> params, com.d.a.a.b.a_2 httpCallback) {
        com.d.a.a.c.e requestHandle = com.d.a.a.a_2.d().a(url).a(params).a();
        requestHandle.b(httpCallback);
        return requestHandle;
    }

    public static com.d.a.a.c.e httpPost(String url, Map<String, String> params, com.d.a.a.b.a_2 httpCallback) {
        com.d.a.a.c.e requestHandle = com.d.a.a.a_2.e().a(url).a(params).a();
        requestHandle.b(httpCallback);
        return requestHandle;
    }

    public static void httpGetAsync(String url, com.d.a.a.b.b_2 callback) {
        com.d.a.a.a_2.d()
                .a(url)
                .a()
                .b(callback);
    }

    /**
     * Blocks until the whole response is read, so it must not run on the Android main thread,
     * where network access throws NetworkOnMainThreadException. Any failure is logged and
     * swallowed, so the caller gets an empty string, or whatever was read before the failure,
     * rather than an exception.
     */
    public static String sendPost(String url, String param) {
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";
        try {
            URL realUrl = new URL(url);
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
            out.print(param);
            // Flushing pushes the written parameters onto the connection before getInputStream,
            // which sends the request and waits for the reply.
            out.flush();
            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                // readLine strips line breaks, so a multi-line response comes back joined without
                // separators. The body was written as UTF-8, but the reader above decodes with the
                // platform default charset.
                result += line;
            }
            Logger.logInfo(AppConfig.appName, "result："+result);
        } catch (Exception e) {
            Logger.logInfo( TAG+"发送POST请求出现异常！", e.toString());
            e.printStackTrace();
        }
        // 使用finally块来关闭输出流、输入流
        finally {
            // Both streams are closed in finally, so they are released even after an exception; a
            // failure while closing is only printed.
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
