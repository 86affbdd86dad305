// Stand-in for the app server (switch config, sign-in/billing user info, feedback, attribution
// upload), which is not served on any reachable host: HTTPS on this machine, JDK only.
// Run: java stubs/server/AppServer.java <port> <keystore.p12> <password> <data file>

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AppServer {
    private static final Properties data = new Properties();
    /** token -> create_time of the users this run has made. */
    private static final Map<String, String> users = new HashMap<>();

    public static void main(String[] args) throws Exception {
        try (Reader reader = Files.newBufferedReader(Path.of(args[3]), StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        char[] password = args[2].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        int port = Integer.parseInt(args[0]);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", AppServer::handle);
        server.start();
        System.out.println("AppServer on https://localhost:" + port + "/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = path.startsWith("/api/v1/public/") ? Map.of() : form(body);
        System.out.println(exchange.getRequestMethod() + " " + path + " " + (form.isEmpty() ? body : form));
        String answer;
        switch (path) {
            case "/api/v1/switch/v3":
                answer = lookup("v3", form);
                break;
            case "/api/v1/switch":
                answer = lookup("switch", form);
                break;
            case "/api/v1/user/info":
                answer = user(form.getOrDefault("token", ""));
                break;
            case "/api/v1/feedback":
                answer = form.getOrDefault("content", "").isBlank() ? error(400, "反馈内容不能为空") : ok("{}");
                break;
            case "/api/v1/public/oppo":
            case "/api/v1/public/vivo":
                answer = ok("{}");
                break;
            default:
                answer = null;
        }
        System.out.println("  -> " + (answer == null ? "404" : answer));
        byte[] out = (answer == null ? error(404, "not found") : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** The entry "<kind>.<appId>.<channel>", else "<kind>.<appId>"; an error for an id it does not hold. */
    private static String lookup(String kind, Map<String, String> form) {
        String appId = form.get("appId");
        String value = data.getProperty(kind + "." + appId + "." + form.get("channel"), data.getProperty(kind + "." + appId));
        return value == null ? error(404, "unknown appId: " + appId) : ok(value);
    }

    /** Sign-in and billing stand-in: an unknown or empty token gets a new guest; nobody is VIP. */
    private static synchronized String user(String token) {
        String createTime = users.get(token);
        if (createTime == null) {
            token = UUID.randomUUID().toString();
            createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            users.put(token, createTime);
        }
        return ok("{\"token\":\"" + token + "\",\"userInfo\":{\"create_time\":\"" + createTime + "\",\"vip\":0}}");
    }

    private static String ok(String data) {
        return "{\"code\":200,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    private static String error(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":\"" + msg.replace("\"", "'") + "\"}";
    }
}
