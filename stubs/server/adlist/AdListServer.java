// Stand-in for the ad-list server behind Utils.adListPath, which can't be had here. Plain HTTP on 127.0.0.1:
// POST .../getAdList answers from the posted form fields and adlist.properties beside this file, and
// GET /<ads_image> serves the image that the config names. It runs alone, from the repository's root, as
// `java stubs/server/adlist/AdListServer.java PORT`, and in-process from the tests.
package adlist;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AdListServer {
    private static final Path DIR = Paths.get("stubs/server/adlist");

    public final Properties config = new Properties();
    /** The form fields of the last getAdList request. */
    public volatile Map<String, String> lastRequest;
    private final HttpServer server;

    /** Starts serving on the port (0: a free one). */
    public AdListServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(DIR.resolve("adlist.properties"))) {
            config.load(reader);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new AdListServer(Integer.parseInt(args[0]));
        System.out.println("ad-list stand-in on http://127.0.0.1:" + args[0] + "/photo_editor/api/getAdList");
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.endsWith("/getAdList") && exchange.getRequestMethod().equals("POST")) {
            lastRequest = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String answer = answer(lastRequest, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
            System.out.println("getAdList " + lastRequest + " -> " + answer);
            body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else if (path.equals("/" + config.getProperty("ads_image"))) {
            body = Files.readAllBytes(DIR.resolve(config.getProperty("ads_image")));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String answer(Map<String, String> request, String base) {
        String packageName = request.getOrDefault("package_name", "");
        if (!packageName.equals(config.getProperty("package_name")))
            return "{\"status\":\"failed\",\"message\":\"Unknown app\"}";
        if (Integer.parseInt(request.getOrDefault("version_code", "0")) < Integer.parseInt(config.getProperty("latest_version_code")))
            return "{\"status\":\"update\",\"message\":" + quote(config.getProperty("update_message"))
                    + ",\"package_name\":" + quote("market://details?id=" + packageName) + "}";
        StringBuilder data = new StringBuilder();
        for (String key : new String[]{"banner", "interstitial", "native", "reward_video", "app_id"})
            data.append(data.length() == 0 ? "{" : ",").append(quote(key)).append(':').append(quote(config.getProperty(key)));
        return "{\"status\":\"success\",\"data\":" + data + "},\"terms\":" + quote(config.getProperty("terms"))
                + ",\"ads_image\":" + quote(base + config.getProperty("ads_image"))
                + ",\"ads_link\":" + quote(config.getProperty("ads_link")) + "}";
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}
