// Stand-in for the gallery's picture server, which can't be had here: a small HTTP server on
// 127.0.0.1 that serves the files of one folder (stubs/pictures) by name and answers 404 for a
// name that the folder doesn't hold. Start: java -cp target/classes server.PictureServer [folder] [port]
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class PictureServer {
    /** Starts serving folder on the given port (0 picks a free one); getAddress() tells which. */
    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/pictures");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        start(folder, port);
        System.out.println("Serving " + folder + " at http://127.0.0.1:" + port + "/");
    }
}
