/*
 * Gives the activity tests their network and shared helpers. Each test registers paths through
 * serve, passes the returned URLs to the activity, and reads request counts back through hits. The
 * static helpers build list entries and PNG bytes, read dialog text and pump the main looper until
 * a condition holds. before and after bracket every test, so each test gets a new port with no
 * handlers.
 */
package com.rentetix.stockwallpapers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * A server on 127.0.0.1 for each test that answers each path with a fixed status and body and
 * counts requests. After the test it also resets Glide, a static singleton.
 */
class Loopback extends ExternalResource {
    HttpServer server;
    /**
     * Written from the server's handler thread and read from the test thread, hence the concurrent
     * map.
     */
    final Map<String, Integer> hits = new ConcurrentHashMap<>();

    @Override
    protected void before() throws IOException {
        // Port 0 lets the system pick a free port; url reads the real port back from the running
        // server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    @Override
    protected void after() {
        // Glide keeps a static instance between tests, so tearing it down lets the next test build
        // one tied to its own application.
        Glide.tearDown();
        server.stop(0);
    }

    String serve(String path, int status, byte[] body) {
        // HttpServer matches a context by path prefix and rejects a path that is already
        // registered, so each path can be served once per test; paths never registered get a 404.
        server.createContext(path, exchange -> {
            hits.merge(path, 1, Integer::sum);
            // The length is sent up front; for an empty body HttpServer reads 0 as unknown length
            // and sends the response chunked.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return url(path);
    }

    String serve(String path, int status, String body) {
        return serve(path, status, body.getBytes(StandardCharsets.UTF_8));
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    /** A "Data" entry with all six keys. */
    static String entry(String full, String low) {
        return "{\"Image Full\":\"" + full + "\",\"Image Low\":\"" + low
                + "\",\"Extension\":\"png\",\"Size\":\"1 KB\",\"Width\":\"1080\",\"Height\":\"1920\"}";
    }

    /** A PNG of random pixels, so its size grows with its area. */
    static byte[] png(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Seeding with the width makes the bytes repeat for the same size.
        Random random = new Random(width);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                image.setRGB(x, y, random.nextInt());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The text of a dialog's TextView. */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, 10 ms of its clock at a time, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        // idleFor runs due main-thread tasks on the paused clock, while the sleep gives network
        // and decode threads real time; what they post runs on the next idle. The 15 s deadline is
        // wall-clock time.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
