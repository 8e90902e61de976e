package com.solviren.score.pack.spigot;

import com.solviren.score.config.GeneralConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The packs served from this machine over HTTP: each registered injector answers for one pack
 * zip at its own path. The HTTP server runs while an injector is registered, on the host and
 * port of SCore's config ({@code screens.pack-host}, {@code screens.pack-port}).
 */
public final class InjectSpigot {

    public static final InjectSpigot INSTANCE = new InjectSpigot();

    private final List<Injector> injectors = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String host;

    private InjectSpigot() {
    }

    /** Starts serving the injector's zip, and the HTTP server with the first one. */
    public synchronized void registerInjector(Injector injector) throws IOException {
        if (server == null) {
            GeneralConfig c = GeneralConfig.getInstance();
            server = HttpServer.create(new InetSocketAddress(c.getScreensPackHost(), c.getScreensPackPort()), 0);
            server.createContext("/", this::answer);
            server.start();
            host = c.getScreensPackHost();
        }
        injectors.add(injector);
    }

    /** Stops serving the injector's zip, and the HTTP server with the last one, freeing its port. */
    public synchronized void unregisterInjector(Injector injector) {
        injectors.remove(injector);
        if (injectors.isEmpty() && server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The address the injector's zip is downloaded from, or null while it isn't served. */
    public synchronized String url(Injector injector) {
        if (server == null || !injectors.contains(injector)) {
            return null;
        }
        return "http://" + host + ":" + server.getAddress().getPort() + injector.path();
    }

    private void answer(HttpExchange ex) throws IOException {
        try (ex) {
            for (Injector i : injectors) {
                if (i.path().equals(ex.getRequestURI().getPath()) && "GET".equals(ex.getRequestMethod())) {
                    // Read at each download: a rebuilt zip is served without a restart.
                    byte[] zip = Files.readAllBytes(Paths.get(i.zipPath));
                    ex.getResponseHeaders().set("Content-Type", "application/zip");
                    ex.sendResponseHeaders(200, zip.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(zip);
                    }
                    return;
                }
            }
            ex.sendResponseHeaders(404, -1);
        }
    }

    /** Answers the download of one pack zip. */
    public static final class Injector {

        private final UUID id;
        private final String zipPath;

        public Injector(UUID id, String zipPath) {
            this.id = id;
            this.zipPath = zipPath;
        }

        String path() {
            return "/" + id + ".zip";
        }
    }
}
