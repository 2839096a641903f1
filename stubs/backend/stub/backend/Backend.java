// Part of the stand-in for the app's PHP backend (not the real server): the HTTP server and its routes.
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {
    public final Store store = new Store();
    /** The request lines, as a web server's access log keeps them. */
    public final List<String> accessLog = Collections.synchronizedList(new ArrayList<>());
    final Map<String, Service> services = new HashMap<>();
    private final HttpServer server;
    private final java.util.concurrent.ExecutorService pool = Executors.newFixedThreadPool(8);

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8181);
        System.out.println("O4All backend stand-in running at " + b.url());
    }

    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store.baseUrl = url();
        Seed.load(store);
        services.put("index", new IndexService(store));
        services.put("placeorder", new PlaceOrderService(store));
        services.put("purchaseorder", new PurchaseOrderService(store));
        services.put("salesorder", new SalesOrderService(store));
        services.put("cartprocess", new CartProcessService(store));
        services.put("ordercomment", new OrderCommentService(store));
        services.put("proandcat", new ProAndCatService(store));
        services.put("team", new TeamService(store));
        services.put("customers", new CustomerService(store));
        services.put("salesman", new SalesmanService(store));
        services.put("appmail", new AppMailService(store));
        services.put("tasks", new TaskService(store));
        services.put("notifications", new NotificationService(store));
        server.createContext("/", this::serve);
        server.setExecutor(pool);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdown(); // a request handed over just before the stop is still answered: dropped, its client would wait forever
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            accessLog.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                Path f = store.uploads.resolve(path.substring(9).replaceAll("[^A-Za-z0-9._-]", ""));
                if (Files.isRegularFile(f)) send(ex, 200, Files.probeContentType(f), Files.readAllBytes(f));
                else send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/payment")) {
                send(ex, 200, "text/html; charset=UTF-8", ("<html><body><h3>Payment</h3><p>Payment can't be made here: this is"
                        + " a local stand-in of the O4All server. The subscription stays unpaid.</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            Request req = new Request(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), body);
            if (path.equals("/maps/api/geocode/json") || path.equals("/maps/api/place/nearbysearch/json")) {
                send(ex, 200, "application/json; charset=UTF-8", GoogleMaps.answer(store, path, req).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = path.replaceAll("^/+", "").replaceAll("\\.php$", "");
            Service s = services.get(name);
            String out;
            if (s == null) {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            } else if (!req.raw("skey").trim().equals(System.getProperty("o4all.skey", "o4all-local-key"))) {
                out = Json.fail("Invalid key");
            } else {
                try {
                    out = s.handle(req.raw("service").trim(), req);
                } catch (Exception e) {
                    e.printStackTrace();
                    out = Json.fail("Server error: " + e);
                }
            }
            if (out == null) out = Json.fail("Unknown service");
            send(ex, 200, "application/json; charset=UTF-8", out.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(data);
        }
    }
}
