package com.cylatro.app;

import android.os.Looper;

import com.cylatro.config.AppConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the host does around the app: the catalogue server and the main looper's time. */
public class AppRunner {
    /** Serves stubs/catalog.json on 127.0.0.1 and points AppConfig.catalogUrl at it. */
    public static HttpServer serveCatalog() throws Exception {
        final byte[] body = Files.readAllBytes(Paths.get("stubs/catalog.json"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/catalog.json", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        AppConfig.catalogUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/catalog.json";
        return server;
    }

    /** Runs the main looper while background work (Volley, AsyncTask) finishes, 10 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
