/*
 * Reads an HTTP GET response body fully into memory and decodes it as UTF-8, using 10-second
 * connect and read timeouts.
 */
package com.cylatro.config;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP GET for background threads.
 */
public class HttpFetcher {
    /**
     * Returns the response body, or "" when the request fails, which JSONObject rejects with a
     * JSONException.
     */
    public String fetch(String url) {
        // Any IOException, including a timeout or an error status that makes getInputStream throw,
        // is logged and turned into the empty result.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            } finally {
                // Disconnects whether reading succeeded or threw.
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e("HttpFetcher", "GET " + url + " failed", e);
            return "";
        }
    }
}
