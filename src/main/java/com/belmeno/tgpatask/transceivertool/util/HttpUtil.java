/*
 * Each call opens its own HttpURLConnection with this instance's timeouts and disconnects in
 * finally; postForm and post differ only in Content-Type. Errors never escape: send logs and
 * returns null, putFile logs and returns 0.
 */
package com.belmeno.tgpatask.transceivertool.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP(S) calls: a body back on success, else null; a file PUT gives its status.
 */
public class HttpUtil {
    /**
     * Connect and read timeouts in ms, 5000 by default; the setters affect only later calls on
     * this instance.
     */
    private int mConnectTimeout = 5000;
    private int mReadTimeout = 5000;

    public void setmConnectTimeout(int ms) {
        mConnectTimeout = ms;
    }

    public void setmReadTimeout(int ms) {
        mReadTimeout = ms;
    }

    public String postForm(String url, String form) {
        return send(url, "application/x-www-form-urlencoded", form);
    }

    public String post(String url, String json) {
        return send(url, "application/json", json);
    }

    private HttpURLConnection open(String url, String method) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(mConnectTimeout);
        connection.setReadTimeout(mReadTimeout);
        connection.setRequestMethod(method);
        // Output is enabled for every request because both POST and PUT send a body.
        connection.setDoOutput(true);
        return connection;
    }

    private String send(String url, String contentType, String body) {
        HttpURLConnection connection = null;
        try {
            connection = open(url, "POST");
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                // The body is sent as UTF-8; a null body fails here and the call returns null.
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // A non-2xx status returns null without reading the body, so a caller sees a server
            // error and a network failure alike.
            if (status < 200 || status >= 300) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                in.transferTo(answer);
                // The whole answer is buffered in memory and decoded as UTF-8.
                return answer.toString(StandardCharsets.UTF_8.name());
            }
        } catch (Exception e) {
            LogUtil.e("ENQSDK", "post " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** PUTs a file with the authorization header; the status, or 0 without an answer. */
    public int putFile(String url, String authCode, String path) {
        HttpURLConnection connection = null;
        try {
            connection = open(url, "PUT");
            // No Content-Type is set; the file bytes are streamed as they are, with authCode as
            // the Authorization header.
            connection.setRequestProperty("Authorization", authCode);
            try (OutputStream out = connection.getOutputStream(); InputStream in = new FileInputStream(path)) {
                in.transferTo(out);
            }
            // Every status is returned, 2xx or not, for the caller to map; a missing file or a
            // connect failure gives 0 instead.
            return connection.getResponseCode();
        } catch (Exception e) {
            LogUtil.e("ENQSDK", "put " + url + ": " + e);
            return 0;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
