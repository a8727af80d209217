/*
 * Wraps one URL and fetches a JSON object from it over HTTP. A caller constructs it, calls prepare
 * to open a connection and set the method, then calls sendAndReadJSON to read the whole body as
 * UTF-8 JSON. The connection field is null until prepare runs, so prepare must come first, and
 * each prepare opens a new connection.
 */
package com.zenbevio.custom.unityapilib;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest {

    public enum Method {
        GET
    }

    private final URL url;
    private HttpURLConnection connection;

    public HttpRequest(String url) throws IOException {
        this.url = new URL(url);
    }

    /**
     * Returns this so calls chain, as in new HttpRequest(u).prepare(Method.GET).sendAndReadJSON().
     */
    public HttpRequest prepare(Method method) throws IOException {
        connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method.name());
        return this;
    }

    public JSONObject sendAndReadJSON() throws IOException, JSONException {
        try {
            int code = connection.getResponseCode();
            // Any status of 400 or more becomes an IOException such as "HTTP 404 from <url>", so
            // error bodies are never parsed.
            if (code >= 400) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, and only the n bytes actually read are copied from
            // each 4096-byte chunk.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            // Runs whether the status check, the read or the JSON parse throws or succeeds.
            connection.disconnect();
        }
    }
}
