// Stand-in for the "more" list server behind app.more.api.MoreApi: serves the JSON list of ItemMore
// in a data file, read again on each request, on this machine's loopback address.
// Start it with: java stubs/app/more/server/MoreServer.java [port, 8080] [data file, stubs/more_list.json]
package app.more.server;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class MoreServer {
    /** Port 0 takes a free port; the server's address tells which. */
    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/more_fun.json", exchange -> {
            byte[] body = Files.readAllBytes(data);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/more_list.json");
        HttpServer server = start(port, data);
        System.out.println("more server: http://localhost:" + server.getAddress().getPort() + "/ serving " + data);
    }
}
