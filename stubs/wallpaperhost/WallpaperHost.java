// Stand-in for the web host that serves the app's category lists and images, which can't be reached
// here: a static file server on 127.0.0.1 for a folder (data/ beside this file). In the .json files
// it serves, "{host}" becomes its own address, so their image URLs point back at it.
package wallpaperhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class WallpaperHost {
    public final File root;
    public final HttpServer server;

    /** Serves root on 127.0.0.1 at port, or at a free port when port is 0. */
    public WallpaperHost(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public String url(String path) {
        return base() + "/" + path;
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(root, path);
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        if (path.endsWith(".json")) {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            body = new String(body, StandardCharsets.UTF_8).replace("{host}", base()).getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith(".png")) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
