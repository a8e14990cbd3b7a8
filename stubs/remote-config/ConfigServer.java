/*
 * Stand-in: the remote-config server. Serves the static JSON files beside this file over HTTP on
 * 127.0.0.1, laid out as the app asks for them: <base>/<package>/<page>_<version>.json
 * (tech.torletia.tp/main_1.json here). Anything else answers 404.
 *   java stubs/remote-config/ConfigServer.java [port]      (default port 8765)
 * and start the app with -Dtp.config.url=http://127.0.0.1:8765 (tp.config.page main,
 * tp.config.version 1 are the app's defaults).
 */

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ConfigServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path root = Paths.get(System.getProperty("config.dir", "stubs/remote-config")).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            byte[] body = file.startsWith(root) && file.toString().endsWith(".json") && Files.isRegularFile(file)
                    ? Files.readAllBytes(file) : null;
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        System.out.println("remote-config stand-in on http://127.0.0.1:" + port + " serving " + root);
    }
}
