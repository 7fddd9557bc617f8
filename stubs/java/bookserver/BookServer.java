/*
 * Stand-in for the book server, which can't be had here. It serves the files under stubs/books
 * (the book list Books.json, the covers under Files/Thumb/ and the books' scripts under Files/)
 * over HTTP on 127.0.0.1, with the JDK's HTTP server, and points the app's book.server setting at
 * itself.
 */
package bookserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class BookServer {

    /**
     * Starts serving on a free port of 127.0.0.1 and sets the system property book.server to it.
     */
    public static HttpServer start() throws IOException {
        final Path root = Paths.get("stubs", "books").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("book.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }
}
