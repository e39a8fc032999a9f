// Stands in for the app's backend (test server): listens on 127.0.0.1, http on port 80 and
// https on port 443, routes ".../api/<name>" on any host to the Endpoints method of that name,
// and serves the content files under "/files/<name>".
//
// Settings (system properties): stub.keystore (PKCS12 key store of the https certificate,
// password "changeit"; required), stub.seed (default stubs/server/seed.json), stub.files
// (default: the folder "files" beside the seed), stub.fileBase (start of the file links,
// default http://web.example/files/), stub.httpPort / stub.httpsPort (default 80 / 443).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Map<String, String> CONTENT_TYPES = Map.of(
            "png", "image/png", "jpg", "image/jpeg", "pdf", "application/pdf", "wav", "audio/wav",
            "mp4", "video/mp4", "html", "text/html; charset=utf-8", "txt", "text/plain; charset=utf-8",
            "doc", "application/msword", "ppt", "application/vnd.ms-powerpoint", "xls", "application/vnd.ms-excel");

    private final Store store;
    /** The endpoint classes, one per area of the app; each is made with the Store. */
    private static final String[] ENDPOINT_CLASSES = {"Endpoints", "DetailEndpoints", "QuizEndpoints",
            "ActionEndpoints", "SearchEndpoints", "NotificationEndpoints", "PerformanceEndpoints", "TrackerEndpoints"};

    private final Map<String, Method> routes = new HashMap<>();
    private final Map<String, Object> handlers = new HashMap<>();
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;

    /** A server over the seed and files that the system properties name (see the top of this file). */
    public StubServer() throws IOException {
        this(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json")));
    }

    public StubServer(Path seed) throws IOException {
        Path files = Paths.get(System.getProperty("stub.files", seed.toAbsolutePath().getParent().resolve("files").toString()));
        store = new Store(seed, files, System.getProperty("stub.fileBase", "http://web.example/files/"));
        for (String name : ENDPOINT_CLASSES) {
            Class<?> type;
            try {
                type = Class.forName("stubserver." + name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            Object handler;
            try {
                handler = type.getConstructor(Store.class).newInstance(store);
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
            for (Method m : type.getDeclaredMethods()) {
                if (Modifier.isPublic(m.getModifiers()) && !Modifier.isStatic(m.getModifiers())
                        && m.getParameterCount() == 1 && m.getParameterTypes()[0] == Call.class) {
                    routes.put(m.getName(), m);
                    handlers.put(m.getName(), handler);
                }
            }
        }
    }

    /** What the server holds (users, OTPs, tokens, reports, comments...), for tests to read. */
    public Store store() {
        return store;
    }

    /** The endpoint object that answers name (for tests to read what it keeps), or null. */
    public Object handler(String name) {
        return handlers.get(name);
    }

    public void start() throws Exception {
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.httpPort", 80)), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);

        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.httpsPort", 443)), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::handle);
        https.setExecutor(executor);

        http.start();
        https.start();
    }

    /** Stops both listeners at once, freeing the ports. */
    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("stub.keystore");
        if (path == null) {
            throw new IllegalStateException("Set -Dstub.keystore to the server's PKCS12 key store");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = Files.newInputStream(Paths.get(path))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1).trim();
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            send(exchange, 200, "application/json; charset=utf-8",
                    Json.write(answer(name, exchange.getRequestHeaders().getFirst("Content-Type"), body)).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The answer of endpoint name to a JSON body. */
    public Map<String, Object> answer(String name, String body) {
        return answer(name, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The answer of endpoint name to a body of this content type: a multipart/form-data body
     * reaches the endpoint as it came (Call.raw, Call.contentType; Call.body is empty), any
     * other is read as JSON.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> answer(String name, String contentType, byte[] raw) {
        Method method = routes.get(name);
        if (method == null) {
            return Endpoints.fail("Unknown request: " + name);
        }
        Map<String, Object> json = new HashMap<>();
        try {
            if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
                json = Json.parseObject(new String(raw, StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            return Endpoints.fail("The request is not valid JSON.");
        }
        synchronized (store) {
            try {
                Call call = new Call(name, json, store);
                call.raw = raw;
                call.contentType = contentType;
                return (Map<String, Object>) method.invoke(handlers.get(name), call);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof Call.Refusal) {
                    return Endpoints.fail(e.getCause().getMessage());
                }
                return Endpoints.fail("Server error: " + e.getCause());
            } catch (IllegalAccessException e) {
                return Endpoints.fail("Server error: " + e);
            }
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        Path file = store.file(name);
        if (file == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = CONTENT_TYPES.getOrDefault(extension, "application/octet-stream");
        if (exchange.getRequestMethod().equalsIgnoreCase("HEAD")) {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server alone until the process is stopped. */
    public static void main(String[] args) throws Exception {
        StubServer server = args.length > 0 ? new StubServer(Paths.get(args[0])) : new StubServer();
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stub server on http://127.0.0.1:" + Integer.getInteger("stub.httpPort", 80)
                + " and https://127.0.0.1:" + Integer.getInteger("stub.httpsPort", 443)
                + ", endpoints " + server.routes.keySet());
        Thread.currentThread().join();
    }
}
