/*
 * Sends GET, POST or PUT requests through one shared send method over HttpURLConnection. Every
 * request gets the appId and appKey headers, and a given JSON body is written as UTF-8 before the
 * reply is read.
 */
package com.dalbenix.sdk.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Http请求工具，appId和appKey作为请求头发送，返回响应体文本（UTF-8）
 */
public class HttpRequestUtil {

    public static String sendGet(String url, String appId, String appKey) throws IOException {
        return send("GET", url, appId, appKey, null);
    }

    public static String sendPost(String url, String appId, String appKey, String json) throws IOException {
        return send("POST", url, appId, appKey, json);
    }

    public static String sendPut(String url, String appId, String appKey, String json) throws IOException {
        return send("PUT", url, appId, appKey, json);
    }

    private static String send(String method, String url, String appId, String appKey, String json) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setRequestProperty("appId", appId);
            conn.setRequestProperty("appKey", appKey);
            // GET passes null, so no body and no Content-Type are sent. An empty string still
            // counts as a body.
            if (json != null) {
                // setDoOutput must be called before getOutputStream, otherwise writing the body
                // throws ProtocolException.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            // For an HTTP status of 400 or above, getInputStream throws IOException. Such replies
            // reach callers as exceptions, not as text.
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            // disconnect sits in finally so the connection is released even when writing or
            // reading fails.
            conn.disconnect();
        }
    }
}
