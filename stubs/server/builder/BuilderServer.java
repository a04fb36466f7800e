/*
 * Stand-in for the app builder's server (appmaker.example and builder.example), which can't be had
 * here. It serves the files of one app folder (the app JSON, splash and icon images) by their file
 * name, keeps in memory what the app sends (members by email from signup-form.php, device tokens
 * from update-token-new.php), answers JSON and prints one line for each change. It listens on 443
 * with TLS (stubs/keystore.p12) and on 80 in plain HTTP; stubs/hosts points both names here.
 */
package builder;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BuilderServer {

    private static BuilderServer running;

    /** Members by email, as signup-form.php last received them. */
    public final Map<String, JsonObject> members = new ConcurrentHashMap<>();

    /** Each body that update-token-new.php received. */
    public final List<JsonObject> tokens = new CopyOnWriteArrayList<>();

    private volatile Path appDir;

    /** Serves appDir from now on, with no members or tokens kept; starts listening on first use. */
    public static synchronized BuilderServer start(Path appDir) throws Exception {
        if (running == null) {
            BuilderServer server = new BuilderServer();
            server.listen();
            running = server;
        }
        running.appDir = appDir;
        running.members.clear();
        running.tokens.clear();
        return running;
    }

    private void listen() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/keystore.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "builder-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String email = query(exchange.getRequestURI().getRawQuery(), "email");

        if (path.endsWith("/signup-form.php")) {
            if (method.equals("POST") || method.equals("PUT") && email != null && members.remove(email) != null) {
                JsonObject member = JsonParser.parseString(body).getAsJsonObject();
                members.put(member.get("app_member_email").getAsString(), member);
                print((method.equals("POST") ? "member added: " : "member " + email + " updated: ") + member);
            } else if (method.equals("DELETE") && email != null && members.remove(email) != null) {
                print("member " + email + " deleted");
            } else {
                reply(exchange, 404, "{\"success\":false,\"error\":\"no such member\"}");
                return;
            }
            reply(exchange, 200, "{\"success\":true}");
        } else if (path.endsWith("/update-token-new.php") && method.equals("POST")) {
            JsonObject device = JsonParser.parseString(body).getAsJsonObject();
            tokens.add(device);
            print("device token: " + device);
            reply(exchange, 200, "{\"success\":true}");
        } else if (method.equals("GET")) {
            Path file = appDir.resolve(path.substring(path.lastIndexOf('/') + 1));
            if (!Files.isRegularFile(file)) {
                reply(exchange, 404, "{\"success\":false,\"error\":\"not found\"}");
            } else {
                send(exchange, 200, Files.readAllBytes(file));
            }
        } else {
            reply(exchange, 405, "{\"success\":false,\"error\":\"method not allowed\"}");
        }
    }

    private static String query(String rawQuery, String name) {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts[0].equals(name) && parts.length == 2) {
                    return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, code, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void print(String line) {
        System.out.println("[builder server] " + line);
    }
}
