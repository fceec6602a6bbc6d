/*
 * Stand-in for the app's backend: create-user, server-list and get_phone_number over HTTPS on 127.0.0.1:443,
 * connect-record, debug_info and ping over HTTP on 127.0.0.1:80, and the VPN servers of the list on their
 * loopback ips (UDP echo on port 4000 after each server's delay, TCP on port 443 that reads and drops).
 * Settings and servers come from stubs/backend/servers.json, read relative to the working dir (the project root).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class Backend {

    /** Test hook: while true, server-list answers error_code 1. */
    public static volatile boolean failServerList;

    private static final ThreadFactory DAEMON = r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    };
    private static final String[] ENDPOINTS = {"create-user", "server-list", "connect-record", "get_phone_number", "debug_info", "ping"};
    private static final Set<String> users = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger lastUser = new AtomicInteger(1000);
    private static final Map<String, List<Map<String, String>>> records = new ConcurrentHashMap<>();
    private static String settings;
    private static String serverList;
    private static boolean started;

    /** Starts the servers once per JVM; they stay up on daemon threads. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        // Threads inherit daemon status, so the servers are started from a daemon thread.
        FutureTask<Object> open = new FutureTask<>(Backend::open);
        DAEMON.newThread(open).start();
        open.get();
        started = true;
    }

    /** The decoded form fields and "scheme" (http, https) of every request the endpoint (e.g. "connect-record") got, oldest first. */
    public static List<Map<String, String>> records(String endpoint) {
        return List.copyOf(records.getOrDefault(endpoint, List.of()));
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.sleep(Long.MAX_VALUE);
    }

    private static Object open() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/servers.json")), UTF_8));
        // The config's fields without its opening brace, to close a user's data object
        settings = data.getJSONObject("config").toString().substring(1);
        JSONArray servers = data.getJSONArray("servers");
        ScheduledExecutorService timer = Executors.newScheduledThreadPool(2, DAEMON);
        for (int i = 0; i < servers.length(); i++) {
            JSONObject s = servers.getJSONObject(i);
            InetAddress ip = InetAddress.getByName(s.getString("ip"));
            long delay = s.getLong("delay");
            s.remove("delay");
            DatagramSocket udp = new DatagramSocket(new InetSocketAddress(ip, 4000));
            spawn(() -> {
                while (true) {
                    DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
                    udp.receive(p);
                    timer.schedule(() -> { udp.send(p); return null; }, delay, TimeUnit.MILLISECONDS);
                }
            });
            ServerSocket tcp = new ServerSocket(443, 50, ip);
            spawn(() -> {
                while (true) {
                    Socket c = tcp.accept();
                    spawn(() -> { try (c) { return c.getInputStream().transferTo(OutputStream.nullOutputStream()); } });
                }
            });
        }
        serverList = servers.toString();

        char[] pass = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[] {https, HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0)}) {
            for (String name : ENDPOINTS) {
                server.createContext("/v5/" + name, ex -> answer(ex, name));
            }
            server.setExecutor(Executors.newCachedThreadPool(DAEMON));
            server.start();
        }
        return null;
    }

    // Runs the task on a daemon thread; an error ends it.
    private static void spawn(Callable<?> task) {
        DAEMON.newThread(() -> {
            try {
                task.call();
            } catch (Exception e) {
            }
        }).start();
    }

    private static void answer(HttpExchange ex, String name) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String fields = Objects.toString(ex.getRequestURI().getRawQuery(), "") + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8);
        for (String field : fields.split("&")) {
            String[] kv = field.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
            }
        }
        form.put("scheme", ex instanceof HttpsExchange ? "https" : "http");
        String body = "{\"error_code\":0}";
        if (name.equals("create-user")) {
            String id = String.valueOf(lastUser.incrementAndGet());
            users.add(id);
            String password = UUID.randomUUID().toString().replace("-", "");
            body = "{\"error_code\":0,\"data\":{\"user_id\":\"" + id + "\",\"password\":\"" + password + "\"," + settings + "}";
        } else if (name.equals("server-list")) {
            body = failServerList || !users.contains(form.getOrDefault("user_id", "")) ? "{\"error_code\":1}" : "{\"error_code\":0,\"data\":" + serverList + "}";
        } else {
            records.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>()).add(form);
            if (name.equals("get_phone_number") && form.getOrDefault("phone", "").trim().isEmpty()) {
                body = "{\"error_code\":1}";
            }
        }
        byte[] out = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
