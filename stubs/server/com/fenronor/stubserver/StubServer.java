// Stub API server: a small working replacement of the app's backend for local runs and tests.
package com.fenronor.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One HTTP server on a free port of 127.0.0.1 that plays the app's three servers at once: the main
 * server M, the open server O and the ad server A. Each path is accepted under /api/v267/ and at
 * the root, in any letter case. Paths are added by areas: each area registers a few handlers.
 */
public class StubServer {

    /** A path handler: reads the request, answers in the envelope its caller reads. */
    public interface Handler {
        StubReply handle(StubRequest request) throws Exception;
    }

    /** A group of paths of one area of the app (splash, open server, sell car, ...). */
    public interface Area {
        void register(StubServer server);
    }

    /** The areas served; a later batch adds its area here. */
    static List<Area> defaultAreas() {
        return new ArrayList<Area>(Arrays.asList(
                new StartArea(), new OpenArea(), new AdArea(), new SellArea(),
                new NewCarArea(), new ServiceArea(), new PageArea(),
                new HomeArea(),
                new PickerArea(),
                new EvalArea(),
                new OrderArea(),
                new CouponArea(),
                new CarArea(),
                new LoginArea(),
                new VinArea(),
                new VinRecognizeArea(),
                new BuyArea(),
                new LoanArea(),
                new NewCarPriceArea(),
                new InspectArea(),
                new MarketArea(),
                new IllegalArea(),
                new MessageArea(),
                new FavoriteArea(),
                new PricingArea()));
    }

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    private final MemoryStore store = new MemoryStore();
    private final File dataDir;
    private HttpServer http;
    private ExecutorService executor;
    private String baseUrl;
    private StubData data;

    private StubServer(File dataDir) {
        this.dataDir = dataDir;
        for (Area area : defaultAreas()) {
            area.register(this);
        }
    }

    /** Starts on a free port with the data directory of system property stub.data (default stubs/server/data). */
    public static StubServer start() throws IOException {
        return start(new File(System.getProperty("stub.data", "stubs/server/data")));
    }

    public static StubServer start(File dataDir) throws IOException {
        if (!new File(dataDir, "app.json").isFile()) {
            throw new IOException("stub data not found in " + dataDir.getAbsolutePath()
                    + " (set system property stub.data or run from the project root)");
        }
        StubServer server = new StubServer(dataDir);
        server.listen();
        return server;
    }

    private void listen() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        data = new StubData(dataDir, baseUrl);
        System.out.println("[stub] serving " + baseUrl + " with data " + dataDir.getAbsolutePath());
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** What the server stored from requests (devices, forms, pings), by kind. */
    public MemoryStore store() {
        return store;
    }

    public StubData data() {
        return data;
    }

    /** Registers a path (without /api/v267/); a path ending in "*" matches every path it prefixes. */
    public void route(String path, Handler handler) {
        String key = path.toLowerCase();
        if (key.endsWith("*")) {
            prefixRoutes.put(key.substring(0, key.length() - 1), handler);
        } else {
            routes.put(key, handler);
        }
    }

    /** "/api/v267/Home/Service/" and "//home/service" both give "home/service". */
    static String routeKey(String rawPath) {
        String p = rawPath.replaceAll("/{2,}", "/").toLowerCase();
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.replaceFirst("^api/v\\d+/", "");
    }

    Handler find(String key) {
        Handler h = routes.get(key);
        if (h != null) {
            return h;
        }
        String best = null;
        for (String prefix : prefixRoutes.keySet()) {
            if (key.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : prefixRoutes.get(best);
    }

    private void serve(HttpExchange ex) throws IOException {
        StubReply reply;
        StubRequest request = null;
        try {
            String key = routeKey(ex.getRequestURI().getRawPath());
            request = new StubRequest(ex.getRequestMethod(), key, ex.getRequestURI().getRawQuery(),
                    readBody(ex.getRequestBody()), ex.getRequestHeaders().getFirst("Content-Type"),
                    this);
            Handler h = find(key);
            reply = h == null ? StubReply.notFound(key) : h.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = StubReply.error(e.toString());
        }
        System.out.println("[stub] " + ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath()
                + (request == null ? "" : " " + request.brief()) + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server alone until killed: java ... com.fenronor.stubserver.StubServer [dataDir]. */
    public static void main(String[] args) throws Exception {
        StubServer server = args.length > 0 ? start(new File(args[0])) : start();
        System.out.println("[stub] base url " + server.getBaseUrl());
        Thread.currentThread().join();
    }
}
