/*
 * Stand-in for the app's backend servers, which can't be had here. It holds no answers of its own:
 * each request is answered from a data folder that the run names, and every request is kept in a log.
 *
 * Answers: for METHOD /a/b/c?q the first file that exists of
 *   DATA/a/b/c?q.METHOD.json, DATA/a/b/c?q.json, DATA/a/b/c.METHOD.json, DATA/a/b/c.json, DATA/a/b/c
 * ('?' and '&' in the query kept as they are, '/' in it as '_'); a path with no file gets 404.
 * Log: one entry per request, appended to LOG: METHOD url -> the answering file (or 404), then each header
 * (names as the JDK server gives them: first letter upper case, the rest lower case), the body, a blank line.
 *
 * Run: java stubs/backend/BackendServer.java DATA LOG PORT KEYSTORE PASSWORD [ADDRESS]
 * (on ADDRESS, default 127.0.0.1; HTTPS with the key in KEYSTORE, a PKCS12 file the run makes; the app's hosts resolve to this machine
 * through the JVM's hosts file.)
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    private final Path data;
    private final Path log;

    BackendServer(Path data, Path log) {
        this.data = data;
        this.log = log;
    }

    public static void main(String[] args) throws Exception {
        Path data = Paths.get(args[0]).toAbsolutePath().normalize();
        BackendServer server = new BackendServer(data, Paths.get(args[1]));
        char[] password = args[4].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[3])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        String address = args.length > 5 ? args[5] : "127.0.0.1";
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, Integer.parseInt(args[2])), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", server::handle);
        https.start();
        System.out.println("backend stand-in on " + address + ":" + args[2] + ", data " + data);
    }

    void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        Path file = find(method, rawPath, query);
        record(exchange, method, body, file);
        byte[] answer;
        int status;
        if (file == null) {
            status = 404;
            answer = ("no data for " + method + " " + rawPath).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        } else {
            status = 200;
            answer = Files.readAllBytes(file);
            String name = file.getFileName().toString();
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json"
                    : name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png"
                    : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream");
        }
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private Path find(String method, String rawPath, String query) {
        String path = rawPath.replaceAll("/+", "/").replaceAll("^/", "");
        String withQuery = query == null ? null : path + "?" + query.replace('/', '_');
        String[] names = withQuery == null
                ? new String[]{path + "." + method + ".json", path + ".json", path}
                : new String[]{withQuery + "." + method + ".json", withQuery + ".json",
                        path + "." + method + ".json", path + ".json", path};
        for (String name : names) {
            if (name.isEmpty()) {
                continue;
            }
            Path file = data.resolve(name).normalize();
            if (file.startsWith(data) && Files.isRegularFile(file)) {
                return file;
            }
        }
        return null;
    }

    private synchronized void record(HttpExchange exchange, String method, byte[] body, Path file) throws IOException {
        StringBuilder entry = new StringBuilder();
        entry.append(method).append(' ').append(exchange.getRequestHeaders().getFirst("Host"))
                .append(exchange.getRequestURI())
                .append(file == null ? " -> 404" : " -> " + data.relativize(file)).append('\n');
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            entry.append(header.getKey()).append(": ").append(String.join(", ", header.getValue())).append('\n');
        }
        entry.append(new String(body, StandardCharsets.UTF_8)).append("\n\n");
        Files.write(log, entry.toString().getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
