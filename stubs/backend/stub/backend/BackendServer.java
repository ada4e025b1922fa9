// Stand-in for the game's backend server (product config, const config, tag message, deep link,
// attribution, order upload): a small HTTP server on 127.0.0.1:18765, where the manifest's
// meta-data point. It answers each config path with the text of its file in stubs/backend/data/
// and keeps the orders posted to it in memory.
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {
    public static final int PORT = 18765;
    /** Data folder; the build runs from the project folder. */
    public static final Path DATA = Paths.get("stubs", "backend", "data");

    private static final Map<String, String> FILES = new LinkedHashMap<>();
    static {
        FILES.put("/product/config", "product_config.json");
        FILES.put("/debug/product/config", "product_config.json");
        FILES.put("/const/config", "const_config.json");
        FILES.put("/debug/const/config", "const_config.json");
        FILES.put("/tag/message", "tag_message.json");
        FILES.put("/deeplink", "deeplink.json");
        FILES.put("/attribution", "attribution.json");
    }

    private static final List<String> orders = new ArrayList<>();
    private static HttpServer server;

    /** Starts the server once; later calls do nothing while it runs. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Backend: cannot listen on " + PORT, e);
        }
        server.createContext("/", BackendServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
    }

    /** The order uploads received so far (each the posted JSON text), oldest first. */
    public static synchronized List<String> orders() {
        return new ArrayList<>(orders);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("Backend: " + exchange.getRequestMethod() + " " + path + " " + body);
        int code = 200;
        String answer;
        if (path.equals("/order") || path.equals("/debug/order")) {
            synchronized (BackendServer.class) {
                orders.add(body);
            }
            answer = "{\"code\":0}";
        } else if (FILES.containsKey(path)) {
            answer = new String(Files.readAllBytes(DATA.resolve(FILES.get(path))), StandardCharsets.UTF_8).trim();
        } else {
            code = 404;
            answer = "{\"code\":404,\"msg\":\"no such path\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
