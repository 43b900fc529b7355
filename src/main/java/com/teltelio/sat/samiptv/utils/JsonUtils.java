/*
 * Fetches a URL's body as a UTF-8 string with a blocking GET, so callers must run it off the main
 * thread.
 */
package com.teltelio.sat.samiptv.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonUtils {

    /**
     * An HTTP GET of url: the body as text, or null when the request fails.
     */
    public static String getJSONString(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each have a 15-second limit, so a stalled server gives null
            // instead of hanging.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status other than 200, including other 2xx codes, gives null without reading the
            // body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early null return.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
