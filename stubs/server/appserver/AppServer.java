package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's server, which can't be had here. On loopback it serves the latest version
 * record that it is given at /version, and takes feedback at /feedback.
 * Run: java stubs/server/appserver/AppServer.java PORT VERSION_JSON_FILE
 */
public class AppServer {
    /** What arrived, in order: "/version " and its query, "/feedback " and its form. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public AppServer(int port, String versionJson) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/version", exchange -> reply(exchange, exchange.getRequestURI().getQuery(), versionJson));
        server.createContext("/feedback", exchange -> reply(exchange, URLDecoder.decode(
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8),
                "{\"code\":200}"));
        server.start();
    }

    private void reply(HttpExchange exchange, String request, String answer) throws IOException {
        String line = exchange.getRequestURI().getPath() + " " + request;
        received.add(line);
        System.out.println(line);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new AppServer(Integer.parseInt(args[0]), Files.readString(Path.of(args[1])));
        System.out.println("Listening on 127.0.0.1:" + args[0]);
    }
}
