// Stands in for the remote weather/air-quality web APIs the app calls (AccuWeather, WorldWeatherOnline,
// WeatherBit, OpenWeather One Call and a WAQI-style air-quality feed): a small HTTP server on
// 127.0.0.1, so the app's own URL builders, callbacks, converters and parsers run unchanged against
// this machine. Each API is mounted at the base path that stub-server.properties gives its
// DataWrapper key; answers are computed from the request (see Cities and Climate), never fixed.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class StubServer {

    /** One remote API: answers a path below its base path, or null for a path it does not have (404). */
    interface Api {
        Reply answer(String path, Map<String, String> query, long now);
    }

    static final class Reply {
        final int status;
        final String body;

        Reply(int status, Object json) {
            this.status = status;
            this.body = Json.write(json);
        }

        static Reply ok(Object json) {
            return new Reply(200, json);
        }
    }

    private static HttpServer server;
    private static ExecutorService executor;
    private static final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private static final Map<String, Api> apis = new LinkedHashMap<>();

    private StubServer() {
    }

    /**
     * Starts the server on 127.0.0.1 (port 0 = a free port) and returns the bound port. A second
     * call returns the running server's port. The system property stub.server.url is set to the
     * server's address, which the DataWrapper stand-in prefers over the properties file.
     */
    public static synchronized int start(int port) {
        if (server != null) {
            return server.getAddress().getPort();
        }
        Properties settings = loadSettings();
        apis.clear();
        mount(settings, "001", new AccuWeatherApi());
        mount(settings, "003", new AirQualityApi());
        mount(settings, "009", new WorldWeatherOnlineApi());
        mount(settings, "011", new WeatherBitApi());
        mount(settings, "013", new OpenWeatherApi());
        counts.clear();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot listen on port " + port, e);
        }
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            private final AtomicInteger number = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server-" + number.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        // Started from a daemon thread, the server's dispatcher thread is a daemon too, so a running
        // server does not keep the JVM alive.
        Thread starter = new Thread(server::start, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        int bound = server.getAddress().getPort();
        System.setProperty("stub.server.url", "http://127.0.0.1:" + bound + "/");
        return bound;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /**
     * How many requests have come in, since start, for paths that begin with the prefix (for
     * example "/accuweather/" or "/accuweather/currentconditions/v1/").
     */
    public static int requestCount(String pathPrefix) {
        int total = 0;
        for (Map.Entry<String, AtomicInteger> e : counts.entrySet()) {
            if (e.getKey().startsWith(pathPrefix)) {
                total += e.getValue().get();
            }
        }
        return total;
    }

    private static Properties loadSettings() {
        Properties p = new Properties();
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-server.properties")) {
            if (in == null) {
                throw new IllegalStateException("/stub-server.properties is not on the class path");
            }
            p.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return p;
    }

    /** A base value is either relative to the server ("accuweather/") or a full URL. */
    private static void mount(Properties settings, String key, Api api) {
        String base = settings.getProperty(key);
        if (base == null) {
            throw new IllegalStateException("stub-server.properties has no " + key);
        }
        String path = base.contains("://") ? URI.create(base).getPath() : "/" + base;
        apis.put(path, api);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        counts.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
        Reply reply = null;
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                Map<String, String> query = parseQuery(uri.getRawQuery());
                for (Map.Entry<String, Api> e : apis.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        reply = e.getValue().answer(path.substring(e.getKey().length()), query,
                                System.currentTimeMillis());
                        break;
                    }
                }
            }
            if (reply == null) {
                reply = new Reply(404, Json.obj("message", "Not found: " + path));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, Json.obj("message", String.valueOf(e)));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The first value of each parameter, decoded. */
    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!query.containsKey(name)) {
                query.put(name, value);
            }
        }
        return query;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
