/*
 * Stand-in for the game platform's API and log servers (the four hosts of JHHttpConstant), run in
 * the test JVM on 127.0.0.1, HTTPS on 443 and HTTP on 80. The pom's argLine points the host names
 * here (stubs/hosts) and makes the JVM trust its key (target/stub.jks, made at build time).
 * POST /game/init answers the page of a game listed in stubs/games.properties; GET
 * /wapPay/orderStateQuery answers from the orders put in with putOrder; POST /report/log_<type>
 * keeps the report in REPORTS.
 */
package com.jh.h5game.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PlatformServer {

    /** A log report as it arrived: its type (from the path) and its parameters. */
    public static final class Report {
        public final String type;
        public final JSONObject params;

        Report(String type, JSONObject params) {
            this.type = type;
            this.params = params;
        }
    }

    public static final List<Report> REPORTS = new CopyOnWriteArrayList<>();
    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    private static final Properties GAMES = new Properties();
    private static boolean started;

    private PlatformServer() {
    }

    /** Starts both servers once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        try (InputStream in = new FileInputStream("stubs/games.properties")) {
            GAMES.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stub.jks")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    answer(exchange);
                }
            });
            server.start();
        }
        started = true;
    }

    /** Records the platform's state of an order: "wait", "need" with the amount paid, or any other. */
    public static void putOrder(String orderId, String needReport, int payMoney) throws JSONException {
        ORDERS.put(orderId, new JSONObject().put("need_report", needReport).put("pay_money", payMoney));
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        int status = 200;
        String answer;
        try {
            if (path.equals("/game/init")) {
                String url = GAMES.getProperty(new JSONObject(body).optString("game_id"));
                answer = url == null ? "{\"code\":1,\"msg\":\"unknown game\"}"
                        : new JSONObject().put("code", 0)
                        .put("data", new JSONObject().put("callback", URLEncoder.encode(url, "utf-8"))).toString();
            } else if (path.equals("/wapPay/orderStateQuery")) {
                JSONObject order = ORDERS.get(queryValue(exchange.getRequestURI().getRawQuery(), "ext"));
                status = order == null ? 404 : 200;
                answer = order == null ? "no such order" : new JSONObject().put("code", 0).put("data", order).toString();
            } else if (path.startsWith("/report/log_")) {
                REPORTS.add(new Report(path.substring("/report/log_".length()), new JSONObject(body)));
                answer = "{\"code\":0}";
            } else {
                status = 404;
                answer = "not found";
            }
        } catch (JSONException e) {
            status = 400;
            answer = "bad request";
        }
        System.out.println("[platform stand-in] " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
                + " -> " + status + " " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String queryValue(String query, String name) throws IOException {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2 && URLDecoder.decode(keyValue[0], "utf-8").equals(name)) {
                    return URLDecoder.decode(keyValue[1], "utf-8");
                }
            }
        }
        return "";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
