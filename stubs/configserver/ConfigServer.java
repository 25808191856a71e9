/*
 * Stand-in for the config server: serves a config JSON at /config.json and the files of
 * stubs/configserver/files (mod images and mod files) on loopback, and sets config_url to it.
 * "{host}" in the config becomes the server's own address.
 */
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ConfigServer {
    static final Path DIR = Paths.get("stubs", "configserver");

    /** The config JSON that ships with the stand-in. */
    public static String config() throws IOException {
        return new String(Files.readAllBytes(DIR.resolve("config.json")), StandardCharsets.UTF_8);
    }

    public static HttpServer start(String config) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = DIR.resolve("files").resolve(path.substring(path.lastIndexOf('/') + 1));
            byte[] body = path.equals("/config.json") ? config.replace("{host}", host).getBytes(StandardCharsets.UTF_8)
                    : Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        System.setProperty("config_url", host + "/config.json");
        return server;
    }
}
