/*
 * Starts a JDK HttpServer on a free loopback port in the constructor, so each instance must be
 * closed, as the tests do with try-with-resources. Each request is first logged into requested and
 * then answered from RESOURCES, so a test can both fetch pages and check which paths a crawler
 * asked for. After close, the instance's URLs no longer answer.
 */
package com.solrevex.extension;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves the files under src/test/resources from 127.0.0.1, with "${base}" in them replaced by the
 * server's own address and "${closed}" by an address where nothing answers, and records the paths
 * asked for. The answer for a file ending in "cut.html" breaks off after its body.
 */
public final class LocalSite implements AutoCloseable {

    public static final Path RESOURCES = Paths.get("src/test/resources");

    private final HttpServer server;
    private final int closedPort;
    /**
     * The handler runs on the server's thread while the test reads the list, hence a thread-safe
     * list.
     */
    public final List<String> requested = new CopyOnWriteArrayList<>();

    public LocalSite() throws IOException {
        // Binding port 0 and closing the socket at once yields a loopback port that normally has
        // no listener afterwards, so links to it are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requested.add(path);
            // Dropping the leading slash makes the request path resolve under RESOURCES, e.g.
            // /site/a.html becomes src/test/resources/site/a.html.
            Path file = RESOURCES.resolve(path.substring(1));
            // A missing file or a directory gives an empty body, and so does an existing empty
            // file; all three end in 404.
            byte[] body = Files.isRegularFile(file) ? Files.readString(file).replace("${base}", base())
                    .replace("${closed}", "http://127.0.0.1:" + closedPort)
                    .getBytes(StandardCharsets.UTF_8) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            // Length 0 announces a chunked body, so the client gets the body but, once the
            // exception escapes the handler, no closing chunk, and the read breaks off.
            if (path.endsWith("cut.html")) {
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(body);
                exchange.getResponseBody().flush();
                throw new IOException("the answer breaks off");
            }
            // Length -1 tells HttpServer that no body follows, which suits the 404.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /**
     * The port is only known once the server is bound, and the handler also calls this for
     * ${base}.
     */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String url(String path) {
        return base() + "/" + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
