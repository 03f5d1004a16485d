/*
 * Builds and sends one HTTP request and passes its answer to a callback. A Builder collects the
 * url, parameters, request type and callback; execute merges the common parameters with the
 * builder's own, sends the request and records status and body. finish then hands those two values
 * to the callback, so execute can run on a worker thread and finish on another, the order
 * JHMainHandler uses.
 */
package com.jh.h5game.net;

import android.content.Context;

import com.jh.h5game.callback.IHttpCallback;
import com.jh.h5game.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One request to the platform. Request type 201 is a POST with the parameters as a JSON body, 202
 * a GET with them in the query. Both carry the common fields of Builder.baseApiParam.
 */
public class HttpClient {

    private final Builder builder;
    /**
     * Written only after the body has been decoded, so status and body change together or not at
     * all.
     */
    private int status = -1;
    private String body = "";

    HttpClient(Builder builder) {
        this.builder = builder;
    }

    /**
     * Sends the request on the calling thread; without an answer the status stays -1 and the body
     * "".
     */
    HttpClient execute(Context context) {
        HttpURLConnection connection = null;
        try {
            // Common fields go in first and the builder's map is merged over them, so a key
            // present in both takes the builder's value.
            Map<String, Object> param = com.jh.h5game.utils.Builder.baseApiParam(context);
            if (builder.param != null) {
                param.putAll(builder.param);
            }
            String url = builder.url;
            // Only type 202 puts the parameters in the query and only 201 sends a body; any other
            // type sends neither. Example: url .../a with k = "a b" becomes .../a?k=a+b, and an
            // url already holding ?x=1 gets &k=a+b appended instead.
            if (builder.requestType == 202) {
                StringBuilder query = new StringBuilder();
                for (Map.Entry<String, Object> entry : param.entrySet()) {
                    query.append(query.length() == 0 ? "" : "&")
                            .append(URLEncoder.encode(entry.getKey(), "utf-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8"));
                }
                url += (url.contains("?") ? "&" : "?") + query;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (builder.requestType == 201) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(com.jh.h5game.utils.Builder.mapToJson(param).getBytes("utf-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream, which can be null; the
            // body then stays empty.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    data.write(buffer, 0, n);
                }
                in.close();
            }
            body = data.toString("utf-8");
            status = code;
        } catch (Exception e) {
            // Timeouts of the 15-second connect or read limits also end up here.
            L.e("request failed: " + builder.url + " " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return this;
    }

    /**
     * Hands the answer to the request's callback.
     */
    void finish() {
        // Without a callback the answer is dropped.
        if (builder.callback != null) {
            builder.callback.finish(status, body);
        }
    }

    public static class Builder {
        private String url;
        private Map<String, Object> param;
        private int requestType;
        private IHttpCallback callback;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setParam(Map<String, Object> param) {
            this.param = param;
            return this;
        }

        public Builder setRequestType(int requestType) {
            this.requestType = requestType;
            return this;
        }

        public Builder setCallback(IHttpCallback callback) {
            this.callback = callback;
            return this;
        }
    }
}
