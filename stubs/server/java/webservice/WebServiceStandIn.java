/*
 * Stand-in for the app's web service (backend.example and exitapps.example), which cannot be had
 * here: a small HTTP server on 127.0.0.1 that the app reaches unchanged through the JVM's proxy
 * setting. It serves the promoted-app lists of an app id from a JSON data file, stores posted
 * device tokens (storeGCM) and serves icon images kept in stubs/server/images.
 */
package webservice;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebServiceStandIn {
    public static final Path HOME = Paths.get("stubs", "server");
    private static final Pattern APP_LINK = Pattern.compile("/admin/service/app_link/1/([^/]+)");
    private static final Pattern IMAGE = Pattern.compile("/admin/images/([\\w.-]+)");

    private final HttpServer server;
    private final JsonObject apps;
    private final List<Map<String, String>> storedTokens = new ArrayList<>();
    private int appListRequests;

    /** Serves the given data: an object from app id to its result_a, result_b and result_c lists. */
    public WebServiceStandIn(String appsJson) throws IOException {
        apps = new Gson().fromJson(appsJson, JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves stubs/server/apps.json. */
    public WebServiceStandIn() throws IOException {
        this(new String(Files.readAllBytes(HOME.resolve("apps.json")), StandardCharsets.UTF_8));
    }

    /** Points the JVM's HTTP proxy at this server, so the app's calls reach it unchanged. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public synchronized List<Map<String, String>> getStoredTokens() {
        return new ArrayList<>(storedTokens);
    }

    public synchronized int getAppListRequests() {
        return appListRequests;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher appLink = APP_LINK.matcher(path), image = IMAGE.matcher(path);
        Path icon = image.matches() ? HOME.resolve("images").resolve(image.group(1)) : null;
        if (appLink.matches()) {
            synchronized (this) {
                appListRequests++;
            }
        }
        if (appLink.matches() && apps.has(appLink.group(1))) {
            JsonObject reply = apps.getAsJsonObject(appLink.group(1)).deepCopy();
            reply.addProperty("status", "true");
            send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        } else if (appLink.matches()) {
            send(exchange, 200, "application/json", "{\"status\":\"false\",\"message\":\"no such app\"}".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/admin/service/storeGCM") && exchange.getRequestMethod().equals("POST")) {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] keyValue = pair.split("=", 2);
                form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
            synchronized (this) {
                storedTokens.add(form);
            }
            send(exchange, 200, "application/json", "{\"status\":\"true\",\"message\":\"token stored\"}".getBytes(StandardCharsets.UTF_8));
        } else if (icon != null && Files.isRegularFile(icon)) {
            send(exchange, 200, "image/png", Files.readAllBytes(icon));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
