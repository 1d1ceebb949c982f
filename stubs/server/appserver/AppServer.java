// Stand-in for the app's server (https://app-server.example/), which can't be had here: an HTTPS
// server on 127.0.0.1:443 that keeps the admin's settings and the users of stubs/server.properties
// in memory. Its payment gateway hands out pay links and never reports anything paid.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppServer {

    public static final Properties settings = new Properties();
    public static final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private static HttpsServer server;
    private static int refids;

    // Starts the server once per JVM and sets its data back to the file's.
    public static synchronized void start() throws Exception {
        settings.clear();
        try (Reader reader = new FileReader("stubs/server.properties")) {
            settings.load(reader);
        }
        requests.clear();
        if (server != null) {
            return;
        }
        char[] password = "stand-in".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/server.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", AppServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    static void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String[] parts = path.split("/");
        String user = parts.length > 4 ? parts[3] : form.getOrDefault("user_id", "");
        boolean known = settings.containsKey("user." + user + ".name");
        String type = "application/json", outcome = "ok", wallet = "user." + user + ".wallet";
        Object reply;
        int status = 200;
        try {
            JSONObject json = new JSONObject();
            if (exchange.getRequestMethod().equals("GET")) {
                type = path.endsWith(".png") ? "image/png" : "text/html";
                reply = path.endsWith(".png") ? Files.readAllBytes(Paths.get("stubs/qr.png")) : "<h3>Stand-in gateway: nothing is paid</h3>";
            } else if (path.equals("/api/gateway_setting")) {
                reply = new JSONArray().put(admin());
            } else if (path.equals("/api/getIndex")) {
                reply = json.put("responce", true).put("data", new JSONArray().put(admin()));
            } else if (path.equals("/api/get_wallet")) {
                outcome = known ? "wallet " + settings.getProperty(wallet) : "unknown user";
                reply = known ? json.put("responce", true).put("wallet", settings.getProperty(wallet)) : json.put("responce", false).put("error", "Unknown user");
            } else if (path.equals("/api/add_request")) {
                int points = Integer.parseInt(form.get("points"));
                if (!known || points < Integer.parseInt(settings.getProperty("minimum_amount"))) {
                    outcome = known ? "points below minimum" : "unknown user";
                    json.put("responce", false).put("error", known ? "Points below minimum" : "Unknown user");
                } else {
                    requests.add(form);
                    if (form.get("request_status").equals("approved")) {
                        settings.setProperty(wallet, String.valueOf(Integer.parseInt(settings.getProperty(wallet)) + points));
                    }
                    outcome = "stored " + points + " " + form.get("request_status");
                    json.put("responce", true).put("message", "Fund request submitted");
                }
                reply = json;
            } else if (path.startsWith("/payment/cnc_pay/") || path.startsWith("/payment/webpay_payin/")) {
                boolean qr = parts[2].equals("cnc_pay");
                String token = UUID.randomUUID().toString(), refid = known && qr ? "REF" + ++refids : "";
                json.put("response", true).put("authorization_token", known ? token : "").put("refid", refid);
                json.put("pay_link", !known ? "" : qr ? "https://app-server.example/payment/qr/" + refid + ".png"
                        : "https://app-server.example/payment/page/" + token);
                if (!known) {
                    JSONObject message = new JSONObject().put("message", "Unknown user");
                    json.put("message", qr ? new JSONObject().put("data", message) : message);
                }
                outcome = known ? "pay link" : "unknown user";
                reply = json;
            } else {
                status = 404;
                outcome = "not found";
                reply = "";
            }
        } catch (Exception e) {
            status = 500;
            outcome = "failed: " + e;
            reply = "";
        }
        byte[] body = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
        System.out.println("app-server " + path + " user=" + user + " " + outcome);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static JSONObject admin() throws Exception {
        JSONObject settingsJson = new JSONObject();
        for (String key : settings.stringPropertyNames()) {
            if (!key.startsWith("user.")) {
                settingsJson.put(key, settings.getProperty(key));
            }
        }
        return settingsJson;
    }
}
