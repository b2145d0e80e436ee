package com.cylatro.app;

import android.net.ConnectivityManager;
import android.os.Looper;

import com.cylatro.activity.SplashActivity;
import com.cylatro.config.AppConfig;
import com.cylatro.model.MediaMetaData;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the host does around the app: the catalogue server, the network and the looper's time. */
public class AppRunner {
    public static String catalogJson() throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/catalog.json")), StandardCharsets.UTF_8);
    }

    /** Serves json on 127.0.0.1 and points AppConfig.catalogUrl at it. */
    public static HttpServer serve(String json) throws Exception {
        final byte[] body = json.getBytes(StandardCharsets.UTF_8);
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

    /** Starts the splash with no network, so it loads the bundled settings. */
    public static ActivityController<SplashActivity> startOffline() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        return Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /** Lets Robolectric's MediaPlayer play the songs' sources for their durations. */
    public static void addMediaInfo(List<MediaMetaData> songs) {
        for (MediaMetaData song : songs) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getMediaSource()),
                    new ShadowMediaPlayer.MediaInfo(Integer.parseInt(song.getMediaDuration()) * 1000, 100));
        }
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
