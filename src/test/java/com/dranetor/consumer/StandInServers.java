/*
 * Starts two local HTTPS server processes from the stubs/backend sources and points the app's host
 * names at them through the JVM's hosts file. start() picks a free loopback address for each
 * server, writes the hosts file and launches both with the tests' own JDK. It then blocks until
 * each server accepts connections on port 443. Tests fill the shared data folder through serve(),
 * and stop() ends both processes and removes the hosts file.
 */
package com.dranetor.consumer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the backend and collector-tracking stand-ins (stubs/backend) for a test class, as start.sh runs
 * them: each on port 443 of a free loopback address, answering from {@link #data}, with the key that the
 * build made (stubs/backend/keys.sh). The app's hosts reach them through the run's hosts file
 * (jdk.net.hosts.file, app/pom.xml), which this writes, and the run's trust store.
 */
public final class StandInServers {
    /**
     * Parent of the test working directory; both processes run from it, so their relative source
     * paths resolve against it.
     */
    private static final Path root = Paths.get("..").toAbsolutePath().normalize();
    /**
     * Holds the data folder, both logs, the key store and each process's console output.
     */
    private static final Path work = Paths.get("target", "backend-test").toAbsolutePath();
    /** The data folder both stand-ins answer from; tests write what the servers should hold. */
    public static final Path data = work.resolve("data");
    public static final Path requestLog = work.resolve("requests.log");
    public static final Path trackingLog = work.resolve("tracking.log");
    private static final List<Process> servers = new ArrayList<>();

    private StandInServers() {
    }

    public static void start() throws Exception {
        Files.createDirectories(data);
        // Old logs are removed so each start begins with empty ones.
        Files.deleteIfExists(requestLog);
        Files.deleteIfExists(trackingLog);
        String backend = freeLoopback(21);
        String tracking = freeLoopback(22);
        // The build must set this property, or Paths.get throws. Three host names map to the
        // backend and the chat host maps to the tracking server, one per line.
        Files.write(Paths.get(System.getProperty("jdk.net.hosts.file")), (backend + " api-app.labnetwork.example\n"
                + backend + " api-search.labnetwork.example\n" + backend + " maps.googleapis.com\n"
                + tracking + " api-chat.labnetwork.example\n").getBytes(StandardCharsets.UTF_8));
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        String keys = work.resolve("server.p12").toString();
        launch("backend", java, "stubs/backend/BackendServer.java", data.toString(), requestLog.toString(), "443", keys, "changeit", backend);
        // Only the tracking server gets the test class path, and its address comes before the
        // port, while the backend's address comes last.
        launch("tracking", java, "-cp", System.getProperty("surefire.test.class.path"), "stubs/backend/TrackingServer.java",
                data.toString(), trackingLog.toString(), tracking, "443", keys, "changeit");
        // Both processes are launched before either is awaited, so their start-up times overlap.
        await(backend);
        await(tracking);
    }

    /**
     * Clearing the list lets a later start() begin afresh.
     */
    public static void stop() throws IOException {
        for (Process server : servers) {
            server.destroy();
        }
        servers.clear();
        Files.deleteIfExists(Paths.get(System.getProperty("jdk.net.hosts.file")));
    }

    /** Writes a file of the stand-ins' data folder. */
    public static void serve(String path, byte[] content) throws IOException {
        // The path is resolved inside data, so "a/b.json" becomes data/a/b.json; missing folders
        // are made and an existing file is replaced.
        Path file = data.resolve(path);
        Files.createDirectories(file.getParent());
        Files.write(file, content);
    }

    public static void serve(String path, String content) throws IOException {
        serve(path, content.getBytes(StandardCharsets.UTF_8));
    }

    /** The first 127.0.N.1, N = first, first + 2, ..., whose port 443 is free. */
    private static String freeLoopback(int first) throws IOException {
        for (int n = first; n < 250; n += 2) {
            String address = "127.0." + n + ".1";
            // The probe only binds and closes, so the port is free again when the server is
            // launched.
            try (ServerSocket probe = new ServerSocket()) {
                probe.bind(new InetSocketAddress(InetAddress.getByName(address), 443));
                return address;
            } catch (IOException busy) {
                // taken: try the next one
            }
        }
        throw new IOException("no free loopback address for port 443");
    }

    private static void launch(String name, String... command) throws IOException {
        // Standard error is merged into standard output, and both go to work/<name>.out, the
        // folder that await()'s failure message names.
        ProcessBuilder builder = new ProcessBuilder(command).directory(root.toFile())
                .redirectErrorStream(true).redirectOutput(work.resolve(name + ".out").toFile());
        servers.add(builder.start());
    }

    private static void await(String address) throws Exception {
        // 60 tries 500 ms apart give each server about 30 seconds to start listening.
        for (int i = 0; i < 60; i++) {
            try (Socket probe = new Socket(address, 443)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(500);
            }
        }
        throw new IOException("stand-in on " + address + " did not start; see " + work);
    }
}
