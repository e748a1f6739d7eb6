/*
 * Stand-in for the app's collector-tracking server (the socket.io server behind ServerHosts.hostTable[6][3]),
 * which can't be had here. It is netty-socketio (Maven Central), which speaks the Socket.IO v4 / Engine.IO v4
 * protocol of the app's socket.io-client 2.1.0, and it holds no positions of its own.
 *
 * Namespace /phlebotomist: a client's "subscribeToPhlebotomistLocationUpdate" with a collector id starts
 * sending that client the positions in DATA/phlebotomist/<id>.json (a JSON array), one
 * "onPhleboLocationChange" event a second, each position as a JSON string, as the app reads it. A client
 * that subscribes again to the same collector keeps its one feed. Every subscription and event sent is
 * appended to LOG.
 *
 * Run: java -cp CLASSPATH stubs/backend/TrackingServer.java DATA LOG ADDRESS PORT KEYSTORE PASSWORD
 * (CLASSPATH holds netty-socketio and its dependencies; TLS with the key in KEYSTORE, a PKCS12 file the run
 * makes; the app's tracking host resolves to ADDRESS through the JVM's hosts file.)
 */
package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TrackingServer {
    private final Path data;
    private final Path log;
    private final ObjectMapper json = new ObjectMapper();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final Map<UUID, Set<String>> subscriptions = new ConcurrentHashMap<>();

    TrackingServer(Path data, Path log) {
        this.data = data;
        this.log = log;
    }

    public static void main(String[] args) throws Exception {
        TrackingServer server = new TrackingServer(Paths.get(args[0]).toAbsolutePath().normalize(), Paths.get(args[1]));
        Configuration config = new Configuration();
        config.setHostname(args[2]);
        config.setPort(Integer.parseInt(args[3]));
        config.setKeyStoreFormat("PKCS12");
        config.setKeyStore(new FileInputStream(args[4]));
        config.setKeyStorePassword(args[5]);
        SocketIOServer socketServer = new SocketIOServer(config);
        SocketIONamespace collectors = socketServer.addNamespace("/phlebotomist");
        collectors.addEventListener("subscribeToPhlebotomistLocationUpdate", String.class,
                (client, collectorId, ack) -> server.subscribe(client, collectorId));
        collectors.addDisconnectListener(client -> server.subscriptions.remove(client.getSessionId()));
        socketServer.start();
        System.out.println("tracking stand-in on " + args[2] + ":" + args[3] + ", data " + server.data);
    }

    void subscribe(SocketIOClient client, String collectorId) throws IOException {
        record("subscribe " + client.getSessionId() + " " + collectorId);
        if (!subscriptions.computeIfAbsent(client.getSessionId(), id -> ConcurrentHashMap.newKeySet()).add(collectorId)) {
            return;
        }
        Path file = data.resolve("phlebotomist").resolve(collectorId + ".json").normalize();
        if (!file.startsWith(data) || !Files.isRegularFile(file)) {
            record("no positions for " + collectorId);
            return;
        }
        List<String> positions = new ArrayList<>();
        for (JsonNode position : json.readTree(file.toFile())) {
            positions.add(json.writeValueAsString(position));
        }
        for (int i = 0; i < positions.size(); i++) {
            String position = positions.get(i);
            timer.schedule(() -> {
                if (client.isChannelOpen()) {
                    client.sendEvent("onPhleboLocationChange", position);
                    record("sent " + client.getSessionId() + " " + position);
                }
                return null;
            }, i + 1, TimeUnit.SECONDS);
        }
    }

    private synchronized void record(String entry) throws IOException {
        Files.write(log, (entry + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
